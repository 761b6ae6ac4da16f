package data;

/**
 * The data a follower section keeps of its own; it holds nothing yet that anything reads.
 */
public final class SectionData {
}
