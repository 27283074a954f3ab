/*
 * Stand-in for the native 360 renderer libJFWipet, the library behind
 * com.welnorel.justfun.JFWipet.JFWApi. It keeps what the app hands it (root path, scene,
 * viewport, camera angles, scale, show type, invert, sensor power, ag/sr/dx/dy) and answers
 * GetShowType and GetInv from that. It draws nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
    char *rootPath;
    char *scenePath;
    int initialized;
    int width, height;
    float cameraX, cameraY, cameraZ;
    float scale;
    jboolean inv;
    jint showType;
    jboolean pow;
    float ag, sr, dx, dy;
} state = { .scale = 1.0f };

/* Replaces *slot with a copy of value; a null value clears it. Strings may come from two threads. */
static void keep_string(JNIEnv *env, jstring value, char **slot)
{
    char *copy = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars == NULL) return;
        copy = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = copy;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_Initialize(JNIEnv *env, jclass cls, jstring text, jobject context)
{
    keep_string(env, text, &state.rootPath);
    state.initialized = 1;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_Render(JNIEnv *env, jclass cls)
{
    /* Nothing is drawn. */
}

/* Drops what Initialize, ChangeCurFScene and SetViewport gave; the view settings stay. */
JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_Destroy(JNIEnv *env, jclass cls)
{
    keep_string(env, NULL, &state.rootPath);
    keep_string(env, NULL, &state.scenePath);
    state.initialized = 0;
    state.width = 0;
    state.height = 0;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_ChangeCurFScene(JNIEnv *env, jclass cls, jstring path)
{
    keep_string(env, path, &state.scenePath);
}

/* Turns the camera by the given angles. */
JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_MoveCamera(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    state.cameraX += x;
    state.cameraY += y;
    state.cameraZ += z;
}

/* Sets the camera's angles. */
JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_MoveCameraEx(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    state.cameraX = x;
    state.cameraY = y;
    state.cameraZ = z;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_Scale(JNIEnv *env, jclass cls, jfloat scale)
{
    state.scale = scale;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetViewport(JNIEnv *env, jclass cls, jint width, jint height)
{
    state.width = width;
    state.height = height;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetInv(JNIEnv *env, jclass cls, jboolean inv)
{
    state.inv = inv;
}

JNIEXPORT jboolean JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_GetInv(JNIEnv *env, jclass cls)
{
    return state.inv;
}

JNIEXPORT jint JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_GetShowType(JNIEnv *env, jclass cls)
{
    return state.showType;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetShowType(JNIEnv *env, jclass cls, jint type)
{
    state.showType = type;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetPow(JNIEnv *env, jclass cls, jboolean pow)
{
    state.pow = pow;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetAg(JNIEnv *env, jclass cls, jfloat ag)
{
    state.ag = ag;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetSr(JNIEnv *env, jclass cls, jfloat sr)
{
    state.sr = sr;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetDx(JNIEnv *env, jclass cls, jfloat dx)
{
    state.dx = dx;
}

JNIEXPORT void JNICALL Java_com_welnorel_justfun_JFWipet_JFWApi_SetDy(JNIEnv *env, jclass cls, jfloat dy)
{
    state.dy = dy;
}
