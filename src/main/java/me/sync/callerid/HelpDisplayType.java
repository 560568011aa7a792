/*
 * Ways help can be shown: toast, animated guides, a GIF or picture-in-picture.
 */
package me.sync.callerid;

public enum HelpDisplayType {
    Toast,
    AnimatedHowTo,
    AnimatedFlow,
    AnimatedFlowGif,
    PictureInPicture
}
