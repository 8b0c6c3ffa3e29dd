// A small working stand-in for the ffmpeg library's progress listener (d.e_2),
// written from its callers (BaseFunActivity, BaseVideoActivity).
package d;

public interface e_2 {
    /** The command failed. */
    void a();

    /** Progress from 0 to 1. */
    void b(float progress);

    void onSuccess();
}
