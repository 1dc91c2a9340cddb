/*
 * Text helpers for the app: a reorder that turns mixed Hebrew and Latin text into visual order for
 * display, the encoding applied to handshake payloads, and a blocking multipart HTTP POST.
 * toVisualHebrew hands its input to reorderHebrewWords. That method splits the input into
 * space-delimited chunks with nextWordChunk, tests each chunk with containsHebrew and places the
 * chunks into a buffer filled from the right. encode runs StringCipher and then Base64Codec, while
 * decode reverses only the Base64 step; both apply the same fixed character swap. sendHttpPost
 * returns either the body text or a NETWORK_ERROR string that callers compare against.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class Strings {

    // Hebrew letters from alef to tav
    private static final char[] HEBREW_LETTERS;
  
    static {
        // containsHebrew uses only the first and last entries, as an inclusive character range.
        HEBREW_LETTERS = new char[] {1488, 1489, 1490, 1491, 1492, 1493, 1494, 1495, 1496, 1497, 1498, 1499, 1500, 1501, 1502, 1503, 1504, 1505, 1506, 1507, 1508, 1509, 1510, 1511, 1512, 1513, 1514};
    }

    /**
     * Builds a separate StringBuffer with the same characters, appended one at a time.
     */
    private static StringBuffer copyBuffer(StringBuffer buff)
    {
        StringBuffer ret = new StringBuffer("");
        String tmpString = buff.toString();
        char[] helper = tmpString.toCharArray();
        for (int i = 0 ; i < helper.length ; i++) {
            ret.append(helper[i]);
        }
        
        return  ret;
    }

    /**
     * Passes a fresh StringBuffer, because reorderHebrewWords deletes from the buffer it is given
     * as it reads.
     */
    public static String toVisualHebrew(String logicalResult)
    {
        StringBuffer revHebrewText;
        revHebrewText = reorderHebrewWords(new StringBuffer(logicalResult));
        return revHebrewText.toString();
    }

    // Fills the result from the end: chunks with Hebrew are copied as they are,
    // the collected non-Hebrew chunks before them are written back in reverse.
    private static StringBuffer reorderHebrewWords(StringBuffer buff) {
        StringBuffer tempStringBuff = null;
        Vector stack = new Vector();
        StringBuffer helperBuff = null;
        // The output has exactly the input's length and is filled from the last index down to 0; i
        // is always the next free slot.
        char[] reordered = new char[buff.length()];
        int i = reordered.length - 1;

        StringBuffer inputString;
        inputString = buff;
        
        if (inputString != null) { 
        
            // Each pass takes one chunk from the front of the buffer, and the delete at the end of
            // the pass removes it; the loop ends when nextWordChunk returns null. Example with
            // Hebrew letters h1 and h2: in "h1h2 ab" the chunk "h1h2 " is written to slots 4, 3
            // and 2. Then "ab" is stacked and later flushed to slots 1 and 0, so the result reads
            // "ab h2h1".
            while ((helperBuff = nextWordChunk(inputString)) != null) {
                    if (Strings.containsHebrew(helperBuff)) {
                        while (stack.size() > 0) {
                            String str = (String)stack.lastElement();
                            // Walking the stacked chunk backwards while i also falls keeps its
                            // characters in their original order. Its spaces are dropped, and one
                            // separator space is written after it if room remains.
                            for (int j = str.length()-1 ; j >= 0 ; j--) {
                                if (str.charAt(j) != ' ') {
                                    reordered[i--] = str.charAt(j);
                                }
                            }
                            
                            if (i >= 0) {
                                reordered[i--] = ' ';
                            }
                            
                            stack.removeElementAt(stack.size() - 1);
                        }
                        tempStringBuff = copyBuffer(helperBuff);
                        // Writing characters forwards into falling slots reverses the Hebrew
                        // chunk, including its trailing space.
                        for(int k = 0 ; k < tempStringBuff.length() ; k++) {
                            reordered[i--] = tempStringBuff.charAt(k);
                        }
                        
                    } else {
                        // Stored as a String because the chunk may be the input buffer itself,
                        // which the delete below empties.
                        stack.addElement(helperBuff.toString());
                    }
                    
                    inputString.delete(0, helperBuff.length());
                }
    
                // Non-Hebrew chunks left over at the end of the input go to the front of the
                // result.
                while(stack.size() > 0) {
                    String str = (String)stack.lastElement();
                    for (int j = str.length()-1 ; j >=0 ; j--) {
                        if (str.charAt(j) != ' ') {
                            reordered[i--] = str.charAt(j);
                        }
                    }
                    
                    if (i >= 0) {
                        // A space is written between leftover chunks, and to the left of the
                        // earliest one only if that chunk ended in a space.
                        if (stack.size() > 1 || str.endsWith(" ")) {
                            reordered[i--] = ' ';
                        }
                    }
                    
                    stack.removeElementAt(stack.size() - 1);
                }
        }
        
        return new StringBuffer(new String(reordered));
    }

    /**
     * True as soon as one character lies in the inclusive table range; an empty buffer gives
     * false.
     */
    private static boolean containsHebrew(StringBuffer buffer) {
        for (int i=0;i<buffer.length();i++){
            if ( buffer.charAt(i) >= HEBREW_LETTERS[0] && buffer.charAt(i) <= HEBREW_LETTERS[HEBREW_LETTERS.length-1]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the front of the buffer up to and including the first space that ends a word or
     * starts one: "ab cd" gives "ab " and " cd" gives " ". It returns null for an empty buffer and
     * when only spaces remain, such as "  ".
     */
    private static StringBuffer nextWordChunk(StringBuffer inputString) {
        int i=0 ;
        StringBuffer ans = null;
    
        while (i < inputString.length()) {
            if (inputString.charAt(i) == ' ') {
                if (i > 0 && inputString.charAt(i-1) != ' ') {
                    ans = new StringBuffer(inputString.toString().substring(0, i+1));
                    break;
                } else if((i+1) < inputString.length() && inputString.charAt(i+1) != ' ') {
                    ans = new StringBuffer(inputString.toString().substring(0, i+1));
                    break;
                } else if ((i + 1) == inputString.length()) {
                    break;
                }
            }
            i++;
        }
        
        // Reaching the end means no space split the scan; a non-empty rest is returned whole, as
        // the buffer itself rather than a copy.
        if (i == inputString.length() && !inputString.toString().equals("")) {
            ans = inputString;
        }

        return ans;
    }

    public static String encode(String value) {
          // The Base64 text must be at least seven characters long for the swap below, or
          // substring throws; for example "ABCDEFGH" becomes "AGCDEFBH".
          value = new String(Base64Codec.encode(StringCipher.encode(value)));
        
        // swap the characters at positions 1 and 6
        value = value.substring(0, 1) + value.substring(6, 7) + value.substring(2, 6) + value.substring(1, 2) + value.substring(7);
        
        return value;
    }

    public static String decode(String value) {
        // swap the characters at positions 1 and 6
        value = value.substring(0, 1) + value.substring(6, 7) + value.substring(2, 6) + value.substring(1, 2) + value.substring(7);
        value = new String(Base64Codec.decode(value));
        return value;
    }

    /**
     * Sends postData as the single form field r of a multipart/form-data POST and returns the
     * whole body on HTTP 200; any other status, or any exception, yields NETWORK_ERROR.
     */
    public static String sendHttpPost(String url, String postData) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpConnection httpConnection = null;
        StringBuffer response = new StringBuffer();
        int rc = -1;
        int length = 0;
        try {
            StringBuffer postBuffer = new StringBuffer();
            // opening boundary and part header
            postBuffer.append("").append("\r\n-----------------------------4664151417711\r\n");
            postBuffer.append("").append("Content-Disposition: form-data; name=\"r\"\r\n");
            postBuffer.append("").append("\r\n");
            byte[] postBufferBytes = postBuffer.toString().getBytes();
            
            // closing boundary
            postBuffer = new StringBuffer();
            postBuffer.append("").append("\r\n-----------------------------4664151417711\r\n\r\n");
            byte[] postBufferTPByte = postBuffer.toString().getBytes();
            
            // Content-Length is the sum of the same three byte arrays written below, so the header
            // matches the body.
            length =  postBufferBytes.length + postData.getBytes().length + postBufferTPByte.length ;
                    
            httpConnection = (HttpConnection) Connector.open(url);
            httpConnection.setRequestMethod(HttpConnection.POST);
            // The delimiter lines in the body carry two more leading dashes than this boundary
            // value, as multipart delimiters require.
            httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------4664151417711");
            httpConnection.setRequestProperty("Content-Length", String.valueOf(length));
            outputStream = httpConnection.openOutputStream();
            outputStream.write(postBufferBytes);
            outputStream.write(postData.getBytes());
            outputStream.write(postBufferTPByte);
            outputStream.flush();
            if ((rc = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
                int ch;
                inputStream = httpConnection.openDataInputStream();
                // Each byte read becomes one char, with no charset decoding.
                while ((ch = inputStream.read()) != -1) {
                    response.append((char) ch);
                }
            } else {
                response = new StringBuffer().append("NETWORK_ERROR");
            }
        } catch (Exception ex) {
            response = new StringBuffer().append("NETWORK_ERROR");
        } finally {
            // Each resource is closed in its own try, so a failed close neither skips the others
            // nor changes the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (IOException e) {
                }
            }
        }
        return response.toString();
    }
}
