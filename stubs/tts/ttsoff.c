/*
 * Stand-in for the offline speech engine (libttsoff), not the engine itself: it gives
 * SynthesizerJNI's native methods a working body so that TTSPlayer runs here.
 * init reads the voice data through the given descriptor, offset and length; textparse takes a
 * sentence; synthesize hands out 16-bit mono PCM whose length follows the sentence's length
 * (SAMPLES_PER_CHAR samples a character), in chunks, then null; release frees the voice data.
 */
#include <jni.h>
#include <stdlib.h>
#include <unistd.h>

#define SAMPLES_PER_CHAR 1600
#define CHUNK_SAMPLES 3200

static unsigned char *voice = NULL;
static long voice_len = 0;
static long samples_left = 0;
static long sample_pos = 0;

JNIEXPORT jboolean JNICALL Java_com_evrovan_tts_offline_SynthesizerJNI_init(
    JNIEnv *env, jobject self, jobject mgr, jobject fd, jlong offset, jlong length) {
  jclass cls = (*env)->GetObjectClass(env, fd);
  /* Android's FileDescriptor names the number "descriptor", the JDK's (under Robolectric) "fd" */
  jfieldID field = (*env)->GetFieldID(env, cls, "descriptor", "I");
  if (field == NULL) {
    (*env)->ExceptionClear(env);
    field = (*env)->GetFieldID(env, cls, "fd", "I");
    if (field == NULL) return JNI_FALSE;
  }
  int handle = (*env)->GetIntField(env, fd, field);
  if (length <= 0) return JNI_FALSE;
  free(voice);
  voice = malloc((size_t) length);
  if (voice == NULL) return JNI_FALSE;
  long got = 0;
  while (got < length) {
    ssize_t n = pread(handle, voice + got, (size_t) (length - got), (off_t) (offset + got));
    if (n <= 0) break;
    got += n;
  }
  if (got != length) {
    free(voice);
    voice = NULL;
    return JNI_FALSE;
  }
  voice_len = length;
  samples_left = 0;
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evrovan_tts_offline_SynthesizerJNI_release(JNIEnv *env, jobject self) {
  free(voice);
  voice = NULL;
  voice_len = 0;
  samples_left = 0;
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evrovan_tts_offline_SynthesizerJNI_textparse(
    JNIEnv *env, jobject self, jstring text) {
  if (voice == NULL || text == NULL) return JNI_FALSE;
  samples_left = (long) (*env)->GetStringLength(env, text) * SAMPLES_PER_CHAR;
  sample_pos = 0;
  return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_evrovan_tts_offline_SynthesizerJNI_synthesize(JNIEnv *env, jobject self) {
  if (voice == NULL || samples_left <= 0) return NULL;
  long count = samples_left < CHUNK_SAMPLES ? samples_left : CHUNK_SAMPLES;
  jbyte *pcm = malloc((size_t) count * 2);
  if (pcm == NULL) return NULL;
  for (long i = 0; i < count; i++) {
    /* the voice bytes, read as a signed wave, make the samples */
    short sample = (short) (((signed char) voice[(sample_pos + i) % voice_len]) * 64);
    pcm[2 * i] = (jbyte) (sample & 0xff);
    pcm[2 * i + 1] = (jbyte) ((sample >> 8) & 0xff);
  }
  sample_pos += count;
  samples_left -= count;
  jbyteArray result = (*env)->NewByteArray(env, (jsize) (count * 2));
  (*env)->SetByteArrayRegion(env, result, 0, (jsize) (count * 2), pcm);
  free(pcm);
  return result;
}
