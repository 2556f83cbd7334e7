/*
 * Maps a remote article record to the screen's article model, choosing a stable key and treating
 * blank categories as absent.
 */
package com.sysafen.driver.ui.screens.knowledge

import com.sysafen.driver.data.remote.KnowledgeArticleDto

/** One help article. [key] identifies it, falling back to the id or the list index. */
data class KnowledgeArticle(
    val key: String,
    val titleAr: String?,
    val titleEn: String?,
    val bodyAr: String?,
    val bodyEn: String?,
    val category: String?,
    val updatedAt: Long?,
) {
    companion object {
        /**
         * Blank strings count as missing, so a blank key and blank id at index 3 give article_3.
         * Keys built from the index change if the list order changes.
         */
        fun of(dto: KnowledgeArticleDto, index: Int): KnowledgeArticle = KnowledgeArticle(
            key = dto.key?.takeIf { it.isNotBlank() }
                ?: dto.id?.takeIf { it.isNotBlank() }
                ?: "article_$index",
            titleAr = dto.title,
            titleEn = dto.titleEn,
            bodyAr = dto.body,
            bodyEn = dto.bodyEn,
            category = dto.category?.takeIf { it.isNotBlank() },
            updatedAt = dto.updatedAt,
        )
    }
}
