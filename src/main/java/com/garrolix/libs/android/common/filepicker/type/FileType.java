package com.garrolix.libs.android.common.filepicker.type;

/**
 * FILE is the fallback for anything that is not an image, audio or video.
 */
public enum FileType {
    FILE,   //常规文件
    IMAGE,  //图片
    AUDIO,  //音频
    VIDEO   //视频
}
