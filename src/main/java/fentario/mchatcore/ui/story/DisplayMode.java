package fentario.mchatcore.ui.story;

/**
 * Which list a story detail shows under its head.
 */
public enum DisplayMode {
    EShowComments,
    EShowLikes
}
