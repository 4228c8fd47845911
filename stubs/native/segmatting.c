/*
 * Stand-in for the native "segmatting" library behind com.common.nativeutils.SegMattingUtils.
 * There is no segmentation model here: nInit opens a session only when the model file can be
 * read, run writes a plain mask (an opaque ellipse centred in the output, clear elsewhere) into
 * the output bitmap, not a model's answer, and release frees the session.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct {
    int width;
    int height;
} Session;

JNIEXPORT jlong JNICALL Java_com_common_nativeutils_SegMattingUtils_nInit(JNIEnv *env, jobject thiz,
        jstring modelPath, jobjectArray sha1List, jstring packageName, jstring sign, jstring extraA,
        jstring extraB, jint width, jint height, jboolean isPersonSegmatting, jboolean is181Output) {
    if (modelPath == NULL) {
        return 0;
    }
    const char *path = (*env)->GetStringUTFChars(env, modelPath, NULL);
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, modelPath, path);
    if (file == NULL) {
        return 0;
    }
    fclose(file);
    Session *session = malloc(sizeof(Session));
    session->width = width;
    session->height = height;
    return (jlong) (intptr_t) session;
}

JNIEXPORT jint JNICALL Java_com_common_nativeutils_SegMattingUtils_run(JNIEnv *env, jobject thiz,
        jlong session, jobject input, jobject output) {
    if (session <= 0 || input == NULL || output == NULL) {
        return -1;
    }
    jclass bitmapClass = (*env)->GetObjectClass(env, output);
    jint w = (*env)->CallIntMethod(env, output, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, output, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    jint *mask = malloc(sizeof(jint) * w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            double dx = (x + 0.5 - w / 2.0) / (w / 2.0);
            double dy = (y + 0.5 - h / 2.0) / (h / 2.0);
            mask[y * w + x] = dx * dx + dy * dy <= 1.0 ? (jint) 0xFFFFFFFF : 0;
        }
    }
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, pixels, 0, w * h, mask);
    free(mask);
    (*env)->CallVoidMethod(env, output, (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_common_nativeutils_SegMattingUtils_release(JNIEnv *env, jobject thiz,
        jlong session) {
    if (session > 0) {
        free((Session *) (intptr_t) session);
    }
}
