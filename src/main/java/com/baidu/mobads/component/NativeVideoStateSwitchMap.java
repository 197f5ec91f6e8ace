/*
 * Maps each NativeVideoView.State ordinal to a fixed case number (STARTED 1, PAUSED 2,
 * PLAYBACKCOMPLETED 3, PREPARED 4), and every other state stays 0. Each entry has its own try
 * block, so an enum constant missing at run time skips only its own entry.
 */
package com.baidu.mobads.component;

class NativeVideoStateSwitchMap {
    static final int[] $SwitchMap$com$baidu$mobads$component$NativeVideoView$State = new int[NativeVideoView.State.values().length];

    static {
        try {
            $SwitchMap$com$baidu$mobads$component$NativeVideoView$State[NativeVideoView.State.STARTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mobads$component$NativeVideoView$State[NativeVideoView.State.PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mobads$component$NativeVideoView$State[NativeVideoView.State.PLAYBACKCOMPLETED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mobads$component$NativeVideoView$State[NativeVideoView.State.PREPARED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
