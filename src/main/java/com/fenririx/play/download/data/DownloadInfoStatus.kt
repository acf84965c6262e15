/*
 * Stages of a package's download and install, as five constants.
 */
package com.fenririx.play.download.data

enum class DownloadInfoStatus { WAITING_FOR_DOWNLOAD, DOWNLOADING, DOWNLOAD_COMPLETE, INSTALLING, INSTALL_PENDING_USER }
