package com.symetec.openminilaunch.ui.magic

import androidx.annotation.StringRes
import com.symetec.openminilaunch.R

/** Magic file-search categories. [labelRes] is the category's display label. */
enum class FileResultGroup(@StringRes val labelRes: Int) {
    /**
     * Declaration order sets ordinal and entries order, so reordering changes both.
     */
    PHOTOS(R.string.file_group_photos),
    VIDEOS(R.string.file_group_videos),
    DOCUMENTS(R.string.file_group_documents),
    AUDIO(R.string.file_group_audio),
}
