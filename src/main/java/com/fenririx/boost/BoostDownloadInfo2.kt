package com.fenririx.boost

/**
 * 下载任务需要的一些列路径
 * @property downloadedFilePath 下载好的文件路径
 * @property unzippedDataDirectoryPath 解压的文件路径
 * @property unzipTargetFilePath 解压缩后目标文件路径
 */
class BoostDownloadInfo2(
    val downloadedFilePath: String,
    val unzippedDataDirectoryPath: String,
    val unzipTargetFilePath: String
)
