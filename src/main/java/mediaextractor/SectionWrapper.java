package mediaextractor;

/**
 * The payload reader registered for a pid whose payload is a table section.
 */
public final class SectionWrapper {
    public final ProgramSectionReader reader;

    public SectionWrapper(ProgramSectionReader reader) {
        this.reader = reader;
    }
}
