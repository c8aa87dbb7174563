/*
 * Stand-in for the native library "AILinkBle-lib" that com.eldanex.ailinkble.AILinkPwdUtil loads
 * with System.loadLibrary (the original is not available). It is deliberately empty: it exports
 * no JNI functions, so the class loads and its Java methods (getDid) run, while its native
 * licence check (checkAppKey) has no implementation and throws UnsatisfiedLinkError when called.
 * Built by tools/android.sh into ${project.build.directory}/native/libAILinkBle-lib.so.
 */
static int unused_placeholder(void) { return 0; }
