/*
 * Supplies JSON models through JsonSource, building one of three extractor classes chosen by an
 * integer variant; the three shared instances cover variants 0, 1 and 2.
 */
package media.factory;

import media.impl.ThirdExtractor;

import media.impl.SecondExtractor;

import media.impl.FirstExtractor;

import app.json.model.JsonModel;
import app.json.util.JsonSource;


/**
 * {@link JsonSource} that creates one of three models, chosen by its variant.
 */
public final class ExtractorFactory extends JsonSource {
    public static final ExtractorFactory DEFAULT_FACTORY = new ExtractorFactory(0);
    public static final ExtractorFactory SECOND_FACTORY = new ExtractorFactory(1);
    public static final ExtractorFactory THIRD_FACTORY = new ExtractorFactory(2);

    public final int variant;

    public ExtractorFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final JsonModel getSource() {
        // Every call builds a fresh model, and any variant other than 0 or 1, negative ones
        // included, falls through to ThirdExtractor.
        switch (variant) {
            case 0:
                return new FirstExtractor();
            case 1:
                return new SecondExtractor();
            default:
                return new ThirdExtractor();
        }
    }
}
