package com.galdedor.training

/** The taps that the training layouts hand to their presenter. */
enum class ClickAction {
    Preview, Skip, Add10, Back, Next, Layout, VideoBtn, Sound, Music, Help, Previous, Timer
}
