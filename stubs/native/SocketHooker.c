/*
 * Stand-in for libSocketHooker, the native connect() hook behind com.pritatix.lthook.SocketHooker.
 * Run and Release do nothing: no socket is hooked here. The IP check is driven by calling
 * SocketHooker.onConnect(his_ip, hook_ip) as the hook would.
 *
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *            -o target/native/libSocketHooker.so stubs/native/SocketHooker.c
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pritatix_lthook_SocketHooker_Run(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
}

JNIEXPORT void JNICALL Java_com_pritatix_lthook_SocketHooker_Release(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
}
