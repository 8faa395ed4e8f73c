/*
 * Which hint text the camera panel shows, passed to setTextHintMode.
 */
package com.dalnera.layout.camera;

enum HintMode {
    NOT_SET,
    NUM_SHOTS_SET,
    GET_READY_TO_SHOOT
}
