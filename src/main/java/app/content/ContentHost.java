package app.content;

public class ContentHost {
}
