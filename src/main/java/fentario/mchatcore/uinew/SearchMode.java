/*
 * Three view states for the video search screen; YoutubeActionExpandListener moves between
 * TYPE_RECENTS and TYPE_REDAY_SEARCH.
 */
package fentario.mchatcore.uinew;

enum SearchMode {

    TYPE_RECENTS,
    TYPE_REDAY_SEARCH,
    TYPE_HAS_SEARCH_DATA
}
