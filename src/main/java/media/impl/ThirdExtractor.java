package media.impl;

import app.json.model.JsonModel;

/**
 * The model that ExtractorFactory makes for its third variant; it writes the base JSON fields.
 */
public final class ThirdExtractor extends JsonModel {
}
