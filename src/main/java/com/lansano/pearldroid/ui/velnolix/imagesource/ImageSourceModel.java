/*
 * Supplies the image-source menu: a root titled with the alter-tour-image string and two
 * CustomizeCollectionItem entries, index 1 and index 2, each with its own label and sprite. The
 * list takes no input and is the same for every instance. ImageSourceDealer acts on the index of
 * the chosen item.
 */
package com.lansano.pearldroid.ui.velnolix.imagesource;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import app.collection.CollectionAction;
import app.collection.CustomizeCollectionItem;

import sprite.SpriteCoordinates;

import app.velnolix.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class ImageSourceModel extends StarModelBase<CollectionAction> {

  public static final Parcelable.Creator<ImageSourceModel> CREATOR = new TypedParcelCreator(21);
  public final CollectionAction origin;
  public final ArrayList items;

  public ImageSourceModel() {
    items = new ArrayList();
    // origin is fixed to CUSTOMIZE_COLLECTION, and writeToParcel writes it just as the other
    // models write theirs.
    origin = CollectionAction.CUSTOMIZE_COLLECTION;
    items.add(new CustomizeCollectionItem(1, R.string.one_alter_tour_image_source1, SpriteCoordinates.SPRITE_IMAGE_FIRST));
    items.add(new CustomizeCollectionItem(2, R.string.one_alter_tour_image_source2, SpriteCoordinates.SPRITE_IMAGE_CUSTOM));
  }

  @Override
  public boolean accepts(TreeNode parent) {
    return true;
  }

  @Override
  public TreeNode createRoot() {
    return new TreeNode(origin, null, R.string.one_alter_tour_image, -1, R.string.one_alter_tour_image, null);
  }

  @Override
  public List getItems() {
    return items;
  }

  @Override
  public String toString() {
    return ImageSourceModel.class.getName();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeSerializable(origin);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
