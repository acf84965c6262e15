package com.fenririx.boost

/**
 * boost zip 下载与解压的本地路径
 */
class BoostZipPaths(
    val downloadedFilePath: String,
    val unzippedDataDirectoryPath: String,
    val unzipTargetFilePath: String
)
