/*
 * Stand-in for the native "cer" library that SegMattingUtils loads next to "segmatting".
 * The Java code calls nothing in it; it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
