/*
 * Turns a SavedChange into JSON with Gson, writing null fields explicitly. The text is stored
 * either in a file that StorageHelper resolves or under a key in the WALLPAINTER_STATE
 * preferences. getJsonString is the shared step and returns null when Gson throws; saveState then
 * stores nothing.
 */
package com.jalbeza.app.frame.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.helpers.StorageHelper;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DrawState implements Const
{
  private DrawState()
  {
  }

  public static String getJsonString(final SavedChange state)
  {
    // serializeNulls writes unset fields as explicit JSON nulls instead of leaving them out.
    Gson gson = new GsonBuilder().serializeNulls().create();
    String json = null;
    try
    {
      // Any RuntimeException from Gson is swallowed, and the method returns null.
      json = gson.toJson(state);
    } catch (RuntimeException e)
    {
    }
    return json;
  }

  /**
   * If the file cannot be opened, the error is only logged and nothing is written. A state that
   * cannot be serialized leaves the file empty.
   */
  public static void saveJsonToFile(Context context, final SavedChange state, final String filePath)
  {
    FileOutputStream jsonStream = null;
    try
    {
      jsonStream = new FileOutputStream(StorageHelper.getJsonFile(context, filePath));
    } catch (FileNotFoundException e)
    {
      e.printStackTrace();

    }
    if (jsonStream != null)
    {
      try
      {
        String json = getJsonString(state);
        if (json != null)
        {
          jsonStream.write(json.getBytes());
        }
      } catch (IOException e)
      {
        e.printStackTrace();
      } finally
      {
        // Closing in finally releases the stream even when the write fails.
        try
        {
          jsonStream.close();
        } catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public static void saveState(Context context, final SavedChange state, final String key)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit();
    String json = getJsonString(state);
    if (json != null)
    {
      editor.putString(key, json);
      // commit writes synchronously, so the value is on disk when saveState returns.
      editor.commit();
    }
  }
}
