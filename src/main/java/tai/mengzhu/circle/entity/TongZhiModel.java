/*
 * Declares an empty final class with no fields or behaviour.
 */
package tai.mengzhu.circle.entity;

public final class TongZhiModel {
}
