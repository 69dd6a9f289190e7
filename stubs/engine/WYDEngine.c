/*
 * Stand-in for the cocos2d-x engine library WYDEngine (the real one is the game's native code).
 * It implements the native methods that the Java side declares and records each call, its name
 * and arguments, through org.cocos2dx.lib.EngineCalls.record(String).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void record(JNIEnv *env, const char *call)
{
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/lib/EngineCalls");
    if (cls == NULL)
        return;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "record", "(Ljava/lang/String;)V");
    if (mid != NULL)
        (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, call));
}

/* Records the prefix, then each jstring argument after ", " (none before the first one when the
 * prefix ends in '('), then ')'; a null argument shows as null. */
static void recordStrings(JNIEnv *env, const char *prefix, int count, jstring *args)
{
    const char *chars[2];
    size_t size = strlen(prefix) + 8;
    for (int i = 0; i < count; i++) {
        chars[i] = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "null";
        size += strlen(chars[i]) + 2;
    }
    char *call = malloc(size);
    strcpy(call, prefix);
    for (int i = 0; i < count; i++) {
        if (i > 0 || prefix[strlen(prefix) - 1] != '(')
            strcat(call, ", ");
        strcat(call, chars[i]);
        if (args[i])
            (*env)->ReleaseStringUTFChars(env, args[i], chars[i]);
    }
    strcat(call, ")");
    record(env, call);
    free(call);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZWebView_didCloseWebView(JNIEnv *env, jclass cls)
{
    record(env, "didCloseWebView()");
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZWebView_didFinishLoadWeb(JNIEnv *env, jclass cls)
{
    record(env, "didFinishLoadWeb()");
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZWebView_didFailLoadWebWithErrorMessage(JNIEnv *env, jclass cls, jstring message)
{
    recordStrings(env, "didFailLoadWebWithErrorMessage(", 1, &message);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZSinaWeibo_sendWeiboCallback(JNIEnv *env, jclass cls, jint result)
{
    char call[64];
    sprintf(call, "sendWeiboCallback(%d)", (int) result);
    record(env, call);
}

JNIEXPORT void JNICALL Java_wyd_android_ui_WZSinaWeibo_getFriendshipsCallback(JNIEnv *env, jclass cls, jint result, jstring friendships)
{
    char prefix[64];
    sprintf(prefix, "getFriendshipsCallback(%d", (int) result);
    recordStrings(env, prefix, 1, &friendships);
}

JNIEXPORT void JNICALL Java_wyd_adapter_WydExtenderBase_callbackByMethodName(JNIEnv *env, jclass cls, jlong address, jstring method, jstring json)
{
    char prefix[64];
    jstring args[2] = { method, json };
    sprintf(prefix, "callbackByMethodName(%lld", (long long) address);
    recordStrings(env, prefix, 2, args);
}
