package app.intro;

/**
 * The activity that hosts the intro pages, with their pager.
 */
public final class IntroActivity {
    public IntroPager pager;
}
