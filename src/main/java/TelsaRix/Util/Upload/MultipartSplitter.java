/*
 * Splits a multipart form body, read line by line from a servlet stream, into named parts kept in
 * a shared table. The constructor takes the boundary from the content type, then feeds each line
 * to the current state object, whose transit returns the state for the next line. Plain fields are
 * stored as their text, while parts whose content type contains "text" are written to a file and
 * stored as that file's path. All parsing happens inside the constructor, so get has results only
 * once construction returns.
 */
package TelsaRix.Util.Upload;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;

public class MultipartSplitter {
  
  /**
   * Each key is lower case because it is matched against input that has been lowered first.
   */
  final static String mBoundaryKeyStr = "boundary=";
  final static String mContentDispositionStr = "content-disposition";
  final static String mParamNameStr = "name=\"";
  final static String mParamFileNameStr = "filename=\"";
  final static String mParamEndStr = "\"";
  final static String mContentTypeStr = "content-type:";
  /**
   * Joined as root path, then this name, then the suffix, to form the path of a saved text file.
   */
  final static String mFileName = "/upload";
  
  /**
   * readLine stops at this many bytes, so a longer line arrives in pieces and each piece is
   * handled as its own line.
   */
  final static int mBufSize = 8 * 1024;
  
  String mRootPath;
  String mBeginBoundary;
  String mEndBoundary;
  ServletInputStream mStream;
  /**
   * Maps each field name to its value, or to the saved file path; a repeated name keeps the last
   * part stored.
   */
  Hashtable mParts;
  String mFileSuffix;
  
  interface SplitState {
    /**
     * Consumes one line and returns the state that handles the next line; returning this keeps the
     * current state.
     */
    public SplitState transit(String input);
  }
  
  public MultipartSplitter(String contentType, ServletInputStream stream, String rootPath, String fileSuffix)
      throws IOException, FileUploadNotSupportException {
    
    mParts = new Hashtable();
    mStream = stream;
    mRootPath = rootPath;
    mFileSuffix = fileSuffix;
    int index;
    
    // Lowering the whole header also lowers the boundary, which is why every state lowers a line
    // before searching it for the boundary.
    contentType = contentType.toLowerCase();
    index = contentType.indexOf(mBoundaryKeyStr);
    
    if (index == -1) {
      throw new FileUploadNotSupportException();
    }
    
    index += mBoundaryKeyStr.length();
    
    // Parameters after the boundary and the quotes around it are not part of it.
    String boundary = contentType.substring(index);
    if (boundary.indexOf(";") != -1) {
      boundary = boundary.substring(0, boundary.indexOf(";"));
    }
    boundary = boundary.replace("\"", "").trim();
    // Every part starts with "--" plus the boundary, and the body ends with the same text followed
    // by "--".
    mBeginBoundary = "--" + boundary;
    mEndBoundary = "--" + boundary + "--";
    

    int len;
    byte[] buf = new byte[mBufSize]; 
    SplitState cursor = new SplitStateEmpty();
    
    // readLine returns -1 at the end of the stream; each line it returns still holds its line
    // terminator.
    while ((len = mStream.readLine(buf, 0, buf.length)) > -1) {
      String str = new String(buf, 0, len);
      
      cursor = cursor.transit(str);
    }
  }
  
  public String get(String name) {
    return (String)mParts.get(name);
  }
  
  class SplitStateEmpty implements SplitState {
    public SplitStateEmpty() {
    }
    
    /**
     * Drops every line until one holds the boundary, such as the preamble or the content of a
     * skipped part.
     */
    public SplitState transit(String input) {
      SplitState result = this;
      
      if (input.toLowerCase().indexOf(mBeginBoundary) >= 0) {
        result = new SplitStateFoundBoundary();
      }
      return result;
    }
  }
  
  class SplitStateFoundBoundary implements SplitState {
    public SplitStateFoundBoundary() {
    }
    
    public SplitState transit(String input) {
      SplitState result = this;
      final String orig = input;
      
      // The name is cut from the original line, so its case is kept. For example, form-data;
      // name="Note" leads to a value state for Note, and adding filename="a.txt" leads to a file
      // state instead.
      input = input.toLowerCase();
      if (input.startsWith(mContentDispositionStr)) {
        int nameIndex = input.indexOf(mParamNameStr);
        int nameEndIndex = input.indexOf(mParamEndStr,
            nameIndex + mParamNameStr.length() + 1);
        
        if (nameIndex > -1 && nameEndIndex > -1) {
          String name = orig.substring(
              nameIndex + mParamNameStr.length(), nameEndIndex);
          int fileNameIndex = input.indexOf(mParamFileNameStr);
          int fileNameEndIndex = input.indexOf(mParamEndStr,
              fileNameIndex + mParamFileNameStr.length() + 1);
          
          if (fileNameIndex > -1 && fileNameEndIndex > -1) {
            result = new SplitStateFile(name);
          } else {
            result = new SplitStateValue(name);
          }
        } else {
          // A disposition header with no name drops the whole part.
          result = new SplitStateEmpty();
        }
      }
      return result;
    }
 }
  
  class SplitStateValue implements SplitState {
    String mValue;
    String mName;
    
    public SplitStateValue(String name) {
      mName = name;
      // A null value means the part's headers are still being read.
      mValue = null;
    }
    
    public SplitState transit(String input) {
      SplitState result = this;
      
      final String orig = input;
      
      input = input.toLowerCase();
      
      if (input.indexOf(mBeginBoundary) != -1) {
        mParts.put(mName, mValue);
        result = new SplitStateFoundBoundary();
      } else if (input.indexOf(mEndBoundary) != -1) {
        mParts.put(mName, mValue);
        result = new SplitStateEmpty();
      } else if (mValue == null) {
        // Lines up to the blank line that ends the part's headers are not kept.
        if (orig.trim().length() == 0) {
          mValue = "";
        }
      } else {
        // Every line before the boundary is kept, so a multi-line value keeps all its lines.
        mValue = mValue + orig;
      }
      
      return result;
    }
  }
  
  class SplitStateFile implements SplitState {
    String mName;
    
    public SplitStateFile(String name) {
      mName = name;
    }
    
    public SplitState transit(String input) {
      SplitState result = this;
      input = input.toLowerCase();
      
      if (input.startsWith(mContentTypeStr)) {
        // Everything after the first space is the type, so "content-type: text/plain\r\n" gives
        // "text/plain\r\n".
        int index = input.indexOf(" ");
        if (index != -1) {
          String contentType = input.substring(index + 1);
          
          if (contentType.indexOf("text") != -1) {
            // With root "/tmp" and suffix ".txt" the path is "/tmp/upload.txt". Every text part
            // uses this same path, so a later one overwrites an earlier one.
            String filePath = mRootPath + mFileName + mFileSuffix;
            FileWriter writer;
            try {
              writer = new FileWriter(filePath);
              result = new SplitStateTextFileContent(mName, filePath, writer);
            } catch (IOException e) {
              // If the file cannot be opened, the part is dropped and no entry is stored.
              result = new SplitStateEmpty();
            }
          } else {
            //Binary file not supported now: skip its content up to the next boundary
            result = new SplitStateEmpty();
          }
        } else {
          result = new SplitStateEmpty();
        }
      }
      return result;
    }
  }
  
  class SplitStateTextFileContent implements SplitState {
    String mName;
    String mFileName;
    FileWriter mWriter;
    boolean mFirstLine;
    
    public SplitStateTextFileContent(String name, String fileName, FileWriter writer) {
      mName = name;
      mFileName = fileName;
      mWriter = writer;
      mFirstLine = true;
    }
    
    public SplitState transit(String input) {
      SplitState result = this;
      String orig = input;
      
      input = input.toLowerCase();
      
      try {
        if (input.indexOf(mBeginBoundary) != -1) {
          // The entry is stored before close, so it is kept even if close throws.
          mParts.put(mName, mFileName);
          mWriter.close();
          result = new SplitStateFoundBoundary();
        } else if (input.indexOf(mEndBoundary) != -1) {
          mParts.put(mName, mFileName);
          mWriter.close();
          result = new SplitStateEmpty();
        } else {
          if (!mFirstLine) {
            try {
              mWriter.write(orig);
            } catch (IOException e) {
              mWriter.close();
              result = new SplitStateEmpty();
            }
          } else {
            // The first line after Content-Type is the blank line that ends the headers, so it is
            // not written.
            mFirstLine = false;
          }
        } 
      } catch (IOException e) {
        result = new SplitStateEmpty();
      }
      return result;
    }
  }
}
