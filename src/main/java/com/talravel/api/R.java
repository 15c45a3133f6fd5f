package com.talravel.api;

/**
 * 资源文件Ids
 * 
 */
public final class R {
	private R() {
	}
}
