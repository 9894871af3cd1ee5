/*
 * Minimal presenter contract with a single environment check.
 */
package com.garrolix.libs.android.plugins.presenter;

public interface Presenter
{
    /**
     * 检测环境
     */
    void checkEnvironment();
}
