package media.impl;

import app.json.model.JsonModel;

/**
 * The model that ExtractorFactory makes for its first variant; it writes the base JSON fields.
 */
public final class FirstExtractor extends JsonModel {
}
