package com.calrerio.app.ui.fragment.tab

/**
 * Holds the mine tab fragment for its `*Click` listeners.
 */
class MineInflateHandler(val fragment: TabMineFragment)
