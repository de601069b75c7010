package unnamed;

import java.util.concurrent.Callable;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Generic interface for editors hosting a scripting editor, with load/save/copy/paste methods.
 */
public interface ScriptEditor
{
  String getCurrentPath();

  void setCurrentPath( final String path );

  /**
   * Indicates whether the given preferred path is used for saving as is.
   *
   * @return true if the preferred path should be used without asking for another one
   */
  boolean isFixedPath();

  void setSaved( boolean saved );

  boolean isModified();

  void setModified( boolean modified );

  /**
   * Tells which file to open.
   *
   * @return null if nothing should be opened
   */
  String getFilePath();

  /**
   * Tells the path to save to when the preferred path is not used.
   *
   * @return null if nothing should be saved
   */
  String getDefaultPath();

  /**
   * Prompt the user for saving unsaved changes.
   *
   * @return yes / no / cancel
   */
  Boolean promptSave();

  void reportError( final String errorMessage, final Exception ex );

  /**
   * To enable the copy, check indicates whether there is a script to be copied.
   *
   * @return true if there is script content
   */
  boolean hasScript();

  /**
   * Reads the provided file.
   *
   * @param filepath path to a file
   * @return null if there is nothing to apply
   */
  String readScript( final String filepath );

  /**
   * Inserts or sets script content to UI (e.g. into the script text area).
   *
   * @param filepath optional filepath to set as current filepath
   * @param content  the new text to be shown
   * @return true on success
   */
  boolean applyScript( final String filepath, final String content );

  /**
   * Returns the script content to be copied or saved.
   *
   * @return null if there is nothing to save
   */
  String getScriptContent();

  /**
   * Writes the content under the given path.
   *
   * @return false on error
   */
  boolean writeScript( final String filepath, final String content );

  /**
   * Unsaved changes are settled first; cancelling aborts before any file is chosen.
   */
  default void openScript()
  {
    if ( !checkUnsaved() )
    {
      return;
    }

    final String openpath = getFilePath();
    if ( openpath == null )
    {
      return;
    }
    // readScript and applyScript run on this new thread, not the caller's. The state flags change
    // only when applyScript succeeds.
    new NamedThread( () ->
    {
      try
      {
        final String content = readScript( openpath );
        if ( content != null )
        {
          if ( applyScript( openpath, content ) )
          {
            setSaved( true );
            setModified( false );
            setCurrentPath( openpath );
          }
        }
      }
      catch ( final Exception ex )
      {
        reportError( "Failed to open script", ex );
      }
    }, "3T::openScript" ).start();
  }

  default void saveCurrent()
  {
    saveScriptTo( getCurrentPath(), true );
  }

  default void saveAs()
  {
    saveScriptTo( null, true );
  }

  /**
   * Display.getCurrent() is null off the UI thread, so this must be called from the SWT display
   * thread.
   */
  default void copyScript()
  {
    if ( !hasScript() )
    {
      return;
    }
    final String content;
    try
    {
      content = getScriptContent();
    }
    catch ( final Exception ex )
    {
      reportError( "Failed to copy script", ex );
      return;
    }
    final Clipboard clipboard = new Clipboard( Display.getCurrent() );
    final TextTransfer textTransfer = TextTransfer.getInstance();

    clipboard.setContents( new Object[]{ content }, new Transfer[]{ textTransfer } );
    clipboard.dispose();
  }

  default void pasteScript()
  {
    if ( !checkUnsaved() )
    {
      return;
    }
    final Clipboard clipboard = new Clipboard( Display.getCurrent() );
    final Object clipboardContents = clipboard.getContents( TextTransfer.getInstance() );
    clipboard.dispose();
    // Clipboard can contain other things than just text, so ensure correct type:
    if ( !( clipboardContents instanceof String ) )
    {
      return;
    }
    try
    {
      // Pasted text has no file, so it counts as unsaved and has no current path. A later
      // saveCurrent then asks getDefaultPath.
      if ( applyScript( null, (String) clipboardContents ) )
      {
        setSaved( false );
        setModified( true );
        setCurrentPath( null );
      }
    }
    catch ( final Exception ex )
    {
      reportError( "Failed to paste script", ex );
    }
  }

  /**
   * Prompts a dialog choice to save unsaved changes before proceeding.
   *
   * @return false if canceled
   */
  default boolean checkUnsaved()
  {
    if ( !isModified() )
    {
      return true;
    }
    final Boolean openSave = promptSave();
    if ( openSave == null )
    {
      return false;
    }
    if ( !openSave )
    {
      return true;
    }
    return saveScriptTo( getCurrentPath(), false );
  }

  /**
   * @param preferredPath the file path to be used
   * @param async         true to save asynchronously
   * @return true if something was saved (or scheduled for save)
   */
  default boolean saveScriptTo( final String preferredPath, final boolean async )
  {
    if ( !hasScript() )
    {
      return false;
    }

    final String savePath;
    // The preferred path is used only when isFixedPath is true; otherwise getDefaultPath chooses,
    // and null there aborts.
    if ( preferredPath != null && isFixedPath() )
    {
      savePath = preferredPath;
    }
    else
    {
      savePath = getDefaultPath();
    }
    if ( savePath == null )
    {
      return false;
    }
    final String content;
    try
    {
      // Content is taken on the calling thread before any background write, so later edits are not
      // included.
      content = getScriptContent();
    }
    catch ( final Exception ex )
    {
      reportError( "Failed to serialize script", ex );
      return false;
    }
    final Callable<Boolean> writeTask = () ->
    {
      if ( content == null )
      {
        return false;
      }
      if ( writeScript( savePath, content ) )
      {
        setSaved( true );
        setModified( false );
        setCurrentPath( savePath );
        return true;
      }
      else
      {
        return false;
      }
    };
    // When async, true means only that the write was scheduled. A write failure is reported later
    // and the return value does not change.
    if ( async )
    {
      new NamedThread( () ->
      {
        try
        {
          writeTask.call();
        }
        catch ( final Exception ex )
        {
          reportError( "Failed to save script", ex );
        }
      }, "3T::saveScript" ).start();
      return true;
    }
    else
    {
      try
      {
        return writeTask.call();
      }
      catch ( final Exception ex )
      {
        reportError( "Failed to save script", ex );
        return false;
      }
    }
  }
}
