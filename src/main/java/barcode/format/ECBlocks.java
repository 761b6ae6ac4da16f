package barcode.format;

import common.ECBlock;

/** The block groups of one QR code version at one level; every block has ecCodewordsPerBlock EC bytes. */
public final class ECBlocks {
    public final int ecCodewordsPerBlock;
    public final ECBlock[] blocks;

    public ECBlocks(int ecCodewordsPerBlock, ECBlock... blocks) {
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.blocks = blocks;
    }

    public int getNumBlocks() {
        int total = 0;
        for (ECBlock block : blocks) {
            total += block.count;
        }
        return total;
    }

    public int getTotalECCodewords() {
        return ecCodewordsPerBlock * getNumBlocks();
    }
}
