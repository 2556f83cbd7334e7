/*
 * Lists documents and uploads one multipart part through the API, each call on the IO dispatcher
 * with its outcome wrapped in a Result.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class DocumentsRepository(private val api: SysaFenApi) {
    suspend fun documents() = withContext(Dispatchers.IO) {
        runCatching { api.documents().unwrap() }.recoverCatching { throw it.asAppError() }
    }

    /**
     * The caller builds the multipart part, and this method passes it straight to uploadDocument.
     */
    suspend fun upload(part: MultipartBody.Part) = withContext(Dispatchers.IO) {
        runCatching { api.uploadDocument(part).unwrap() }.recoverCatching { throw it.asAppError() }
    }
}
