package com.fenririx.play.interaction.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the game page's interaction system: the feature switches of the loaded config, whether
 * the config has loaded, whether the chatroom was lost, and whether the panel is open.
 */
class InteractionViewModel : ViewModel() {
    val enabled = MutableLiveData<Boolean>()
    val emojiEnabled = MutableLiveData<Boolean>()
    val quickMessageEnabled = MutableLiveData<Boolean>()
    val configLoaded = MutableLiveData<Boolean>()
    val chatroomDisconnected = MutableLiveData<Boolean>()
    val panelOpen = MutableLiveData<Boolean>()

    fun updateFeatureSwitch(enabled: Boolean, emojiEnabled: Boolean, quickMessageEnabled: Boolean) {
        this.emojiEnabled.value = emojiEnabled
        this.quickMessageEnabled.value = quickMessageEnabled
        this.enabled.value = enabled
    }

    fun setConfigLoaded(loaded: Boolean) {
        configLoaded.value = loaded
    }

    fun setChatroomDisconnected(disconnected: Boolean) {
        chatroomDisconnected.value = disconnected
    }

    fun setPanelOpen(open: Boolean) {
        panelOpen.value = open
    }
}
