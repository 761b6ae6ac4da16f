package app.welcome;

/** The resources of one slideshow page; -1 stands for none. */
public final class SlideData {
    public final int imageId;
    public final int textId;
    public final int secondImageId;

    public SlideData(int imageId, int textId, int secondImageId) {
        this.imageId = imageId;
        this.textId = textId;
        this.secondImageId = secondImageId;
    }
}
