package inshot.collage.adconfig;

/** Stand-in for the ads SDK's placements: the screens a full-screen ad is asked for. */
public enum AdPlacement {
    Unlock,
    ResultPage,
    Picker
}
