/*
 * Java side of a native speech engine: the static block loads the native libraries once, when the
 * class is first initialized. init hands the engine a region of an asset file by descriptor,
 * offset and length, textparse takes text, and synthesize returns audio bytes.
 */
package com.evrovan.tts.offline;

import android.content.res.AssetManager;

import java.io.FileDescriptor;

public class SynthesizerJNI {

    static{
        // Because this runs at class initialization, creating a TTSPlayer already triggers these
        // loads.
        try {
            System.loadLibrary("sguex");
            System.loadLibrary("sgsegtp");
            System.loadLibrary("sgtex");
            System.loadLibrary("sgsex");
            System.loadLibrary("sgtegtp");
            System.loadLibrary("sgregtp");
            System.loadLibrary("ttsoff");
        } catch (Exception e){
            e.printStackTrace();
        }

    }
	// JNI供c代码调用,初始化tts引擎
	public native boolean init(AssetManager mgr, FileDescriptor fd,
							   long startoffset, long length);

	// JNI供c代码调用,内存释放时调用
	public native boolean release();

	// JNI供c代码调用文本解析
	public synchronized native boolean textparse(String inst);
	public synchronized native byte[] synthesize();

}
