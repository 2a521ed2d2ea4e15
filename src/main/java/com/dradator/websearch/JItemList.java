/*
 * An ordered list of JItemInf records that the fill methods append to and screens read back. It is
 * Parcelable, so a whole list can travel in an intent or bundle, with each item written as a
 * Serializable.
 */
package com.dradator.websearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JItemList implements Parcelable {
  ArrayList<JItemInf> listWords;

  public JItemList() {
    listWords = new ArrayList<JItemInf>();
  }

  public boolean add(JItemInf card) {
    return listWords.add(card);
  }

  public void clear() {
    listWords.clear();
  }

  public boolean isEmpty() {
    return listWords.isEmpty();
  }

  /**
   * Returns the live backing list, so changes made through it change this JItemList.
   */
  public final ArrayList<JItemInf> getList() {
    return listWords;
  }

  public int getCount() {
    return listWords.size();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(listWords);
  }

  public static final Parcelable.Creator<JItemList> CREATOR = new Parcelable.Creator<JItemList>() {
    public JItemList createFromParcel(Parcel in) {
      return new JItemList(in);
    }

    public JItemList[] newArray(int size) {
      throw new UnsupportedOperationException();
    }

  };

  public JItemList(Parcel in) {
    // Reads back the list that writeToParcel wrote; the app's loader resolves the item classes.
    listWords = in.readArrayList(JItemList.class.getClassLoader());
  }
}
