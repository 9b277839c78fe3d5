/*
 * Side a row is swiped toward, passed to OnRemoveListener.onRemove.
 */
package com.pelletia.jxhd.view.pullListView;

/**
 * 侧滑方向
 */
public enum SlideDirection {
	RIGHT, LEFT
}
