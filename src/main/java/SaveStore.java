import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's record stores: one boolean flag per slot ("flag" + slot) and the three best
 * (name, score) entries ("ranking"). Each store holds a single record.
 */
public class SaveStore
{
  /**
   * True while that stage's charge prompt is still due. Stage one starts true at every start,
   * because flag slot 1 also holds the sound setting.
   */
  boolean stageOneOpen = true;
  boolean stageTwoOpen;
  boolean stageThreeOpen;
  String[] rankNames = { "雷", "凯", "安" };
  int[] rankScores = { 3000, 2000, 1000 };

  public SaveStore()
  {
    this.stageTwoOpen = readFlag(2);
    this.stageThreeOpen = readFlag(3);
    loadRankings();
  }

  byte[] readRecord(String name)
  {
    try {
      RecordStore rs = RecordStore.openRecordStore(name, false);
      byte[] data = rs.getRecord(1);
      rs.closeRecordStore();
      return data;
    } catch (RecordStoreException e) {
      return null;
    }
  }

  void writeRecord(String name, byte[] data)
  {
    try {
      RecordStore rs = RecordStore.openRecordStore(name, true);
      if (rs.getNumRecords() == 0)
        rs.addRecord(data, 0, data.length);
      else {
        rs.setRecord(1, data, 0, data.length);
      }
      rs.closeRecordStore();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * A slot that holds nothing yet reads as true.
   */
  public boolean readFlag(int slot)
  {
    byte[] data = readRecord("flag" + slot);
    return (data == null) || (data[0] == 1);
  }

  public void writeFlag(boolean value, int slot)
  {
    writeRecord("flag" + slot, new byte[] { (byte) (value ? 1 : 0) });
  }

  /**
   * Reads the stored ranking; the defaults stay while none is stored.
   */
  public void loadRankings()
  {
    byte[] data = readRecord("ranking");
    if (data == null) return;
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      for (int s = 0; s < 3; s++) {
        this.rankNames[s] = in.readUTF();
        this.rankScores[s] = in.readInt();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each row is {name, score}, best first.
   */
  public String[][] getRankings()
  {
    String[][] rows = new String[3][2];
    for (int s = 0; s < 3; s++) {
      rows[s][0] = this.rankNames[s];
      rows[s][1] = String.valueOf(this.rankScores[s]);
    }
    return rows;
  }

  /**
   * Answers whether score beats the lowest of the three.
   */
  public boolean insertScore(int score)
  {
    return score > this.rankScores[2];
  }

  /**
   * Puts the entry in its place, drops the lowest and saves.
   */
  public void storeRanking(String name, int score)
  {
    int place = 0;
    while ((place < 3) && (this.rankScores[place] >= score))
      place++;
    if (place == 3) return;
    for (int s = 2; s > place; s--) {
      this.rankNames[s] = this.rankNames[s - 1];
      this.rankScores[s] = this.rankScores[s - 1];
    }
    this.rankNames[place] = name;
    this.rankScores[place] = score;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      for (int s = 0; s < 3; s++) {
        out.writeUTF(this.rankNames[s]);
        out.writeInt(this.rankScores[s]);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    writeRecord("ranking", bytes.toByteArray());
  }
}
