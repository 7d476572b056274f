/*
 * Stand-in for the streaming library's fisheye options (the dewarp settings of a fisheye camera,
 * read by the native renderer in the original; served by no registry). The app only stores one in
 * a camera's layout (LayoutInfo.PTZOption, saved with it) and hands it to the renderer, so it has
 * no members of its own here.
 */
package com.telvelia.camkeeper;

import java.io.Serializable;

public class FisheyeOption implements Serializable {
    private static final long serialVersionUID = 1L;
}
