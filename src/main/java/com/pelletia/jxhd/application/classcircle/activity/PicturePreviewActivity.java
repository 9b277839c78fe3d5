package com.pelletia.jxhd.application.classcircle.activity;

/**
 * 班级圈详情的图片预览
 * 与 ImagePagerActivity 相同：extra "picSingle"（DetailFjPojo，ser 为起始页）和 "picList"（全部附件），
 * 全屏左右滑动查看大图。
 */
public class PicturePreviewActivity extends ImagePagerActivity {

}
