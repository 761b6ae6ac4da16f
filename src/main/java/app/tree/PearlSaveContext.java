package app.tree;

/**
 * What PearlUtils.offlinePearlToUpload fills for the page it makes from an offline pearl (its
 * pending state), kept by the one that asked for the page.
 */
public class PearlSaveContext extends PendingState {
}
