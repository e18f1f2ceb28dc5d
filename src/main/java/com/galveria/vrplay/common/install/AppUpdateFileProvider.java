package com.galveria.vrplay.common.install;

import androidx.core.content.FileProvider;

/**
 * 应用更新安装用的 FileProvider。
 */
public final class AppUpdateFileProvider extends FileProvider {
}
