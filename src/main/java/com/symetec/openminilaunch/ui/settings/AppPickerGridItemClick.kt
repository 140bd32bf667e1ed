package com.symetec.openminilaunch.ui.settings

// Click on a grid cell: past the selection limit a new choice goes to onSelectionLimit instead.
internal class AppPickerGridItemClick<T>(
    private val multiSelect: Boolean,
    private val isSelected: Boolean,
    private val selected: Set<Any>,
    private val selectionLimit: Int,
    private val onSelectionLimit: (T) -> Unit,
    private val item: T,
    private val onApp: (T) -> Unit,
) : () -> Unit {
    /**
     * Only adding a new item in multi-select mode is blocked. Example: limit 3, selected 3:
     * tapping an unselected cell calls onSelectionLimit, tapping a selected one still calls onApp.
     * Single-select mode never hits the limit.
     */
    override fun invoke() {
        if (multiSelect && !isSelected && selected.size >= selectionLimit) onSelectionLimit(item) else onApp(item)
    }
}
