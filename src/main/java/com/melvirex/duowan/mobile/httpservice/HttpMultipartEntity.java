/*
 * Builds a multipart/form-data request body from string fields, whole files, deflate-compressed
 * strings and files, raw string content, and a byte range of a file, and exposes it through
 * Apache's HttpEntity. The add methods only record parts in a list and several maps and set the
 * dirty flag. No file is read and nothing is encoded until output is requested. Both writeTo and
 * getContentLength run the same fixed sequence of part writers through a BodyWriter: one forwards
 * bytes to a stream, the other only counts them. The length is therefore a dry run of the full
 * serialization. The random boundary is chosen once at construction and shared by the Content-Type
 * header and every part delimiter.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;
import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.FileUtils;
import com.yy.pushsvc.util.PushLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class HttpMultipartEntity implements HttpEntity {
    private static final String CONTENT_DISPOSITION = "Content-Disposition";
    private static final String FORM_DATA = "form-data";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private static final String CRLF = "\r\n";
    private static final String TWO_DASHES = "--";

    private static final int BUFFER_SIZE = 4096;
    private static final int SMALL_BUFFER_SIZE = 1024;


    /**
     * Alphabet of 64 characters from which generateBoundary draws each boundary character.
     */
    private final static char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Kept in insertion order, and duplicate field names are allowed, so each added pair becomes
     * its own part.
     */
    private List<Pair<String, String>> stringParts;

    /**
     * Keyed by file path with the form field name as value. Adding the same path twice keeps only
     * the last field name, while several paths may share one field name. HashMap iteration decides
     * the order in which the parts are written.
     */
    private Map<String,String> fileFields;
    /**
     * Field name to string content, which is deflated when written. A repeated key replaces the
     * earlier content.
     */
    private Map<String,String> zipDataEntries;
    /**
     * Field name to path of a file that is deflated when written.
     */
    private Map<String,String> zipFileEntries;
    /**
     * File path to field name; addFileBlock stores its data argument as the key.
     */
    private Map<String,String> fileBlocks;
    /**
     * Part file name to raw string content, all sent under the fixed field name "files".
     */
    private Map<String,String> fileDataEntries;

    /**
     * Cached body size, valid only while dirty is false.
     */
    private long contentLength;
    /**
     * Set by every add method and cleared only when getContentLength finishes a full counting pass
     * without an IOException.
     */
    private volatile boolean dirty;
    private final Header contentType;
    private final Charset charset;

    //文件分块
    private int blockOffset;// 文件起始的偏移量
    /**
     * The three block settings are single values shared by every fileBlocks entry. Each
     * addFileBlock call overwrites them, so all block parts use the offset, length and index from
     * the latest call.
     */
    private int blockLength;// 文件块内容的长度
    private int blockIndex ;// 文件分块的索引

    private final String boundary;

    /**
     * Creates an HttpMultipartEntity with the given charset for filePart encoding
     */
    public HttpMultipartEntity (Charset charset) {
        stringParts = new ArrayList<>();
        fileFields=new HashMap<> ();
        zipDataEntries=new HashMap<> ();
        zipFileEntries=new HashMap<>();
        fileBlocks=new HashMap<>();
        fileDataEntries=new HashMap<>();

        blockOffset=0;
        blockLength=0;
        blockIndex=0;

        // Must run before buildContentType, which reads the boundary.
        boundary = generateBoundary();
        this.charset = charset;
        // Built once, so the boundary cannot change for the life of the entity.
        contentType = new BasicHeader(HTTP.CONTENT_TYPE, buildContentType());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the map itself. Edits made through it do not set dirty, so a length cached earlier
     * is not recomputed.
     */
    public Map<String,String>getFileFields(){
        return fileFields;
    }
    /**
     * Adds a string part
     */
    public void addStringPart (String key, String value) {
        Pair<String, String> part = Pair.create(key, value);
        stringParts.add(part);
        dirty = true;
    }

    /**
     * Adds a filePart
     */
    public void addFilePart (String key, String path) {
        // Path is the key, so the field name is looked up from the path at write time.
        fileFields.put(path,key);
        dirty = true;
    }


    /**
     * Adds a zipdata part
     */
    public void addZipData(String key, String data){
        zipDataEntries.put(key,data);
        dirty=true;
    }

    /**
     * Adds a zipfile part
     */
    public void addZipFile(String key, String path){
        zipFileEntries.put(key,path);
        dirty=true;
    }

    /**
     * Adds a filedata part
     */
    public void addFileData(String key, String data){
        fileDataEntries.put(key,data);
        dirty=true;
    }

    /**
     * 添加分块文件的内容
     */
    public void addFileBlock(String key, String data, int offset, int length,int index){
        // Replaces any previously set block range for all block entries.
        blockOffset=offset;
        blockLength=length;
        blockIndex=index;
        // Stored reversed, as path to field name; the data argument is the file path that
        // writeFileBlockParts opens.
        fileBlocks.put(data,key);
        dirty=true;
    }

    private String buildContentType() {
        StringBuilder buffer = new StringBuilder();
        // For example, "multipart/form-data; boundary=" followed by the 30 to 40 generated
        // characters.
        buffer.append(MULTIPART_FORM_DATA).append("; boundary=").append(boundary);
        return buffer.toString();
    }

    /**
     * Writes a file part header
     */
    private void writeFilePartHeader(BodyWriter out, String contentType, String key, String fileName) {
        // Emits the delimiter and then the headers, ending with an empty line. The caller writes
        // the body and the trailing CRLF after it.
        writeBoundary(out);
        StringBuilder buffer = new StringBuilder();
        buffer.append(CONTENT_DISPOSITION +": "+ FORM_DATA);
        buffer.append("; ");
        buffer.append("name=\"").append(key).append("\"; ");
        buffer.append("filename=\"").append(fileName).append("\"").append(CRLF);
        buffer.append(HTTP.CONTENT_TYPE +": ").append(contentType).append(CRLF);
        buffer.append(CRLF);
        writeString(buffer.toString(), out);
    }

    /**
     * 写文件的zip类型
     */
    private void writeZipFileParts(BodyWriter out) throws IOException {
        // One compressed file part per entry, in HashMap order.
        for (Map.Entry<String,String> entry:zipFileEntries.entrySet()){
            Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeZipFile");
            String type=FileUtils.getFileMime(".zip");
            String key= entry.getKey();
            long t=System.currentTimeMillis()/1000;
            // The name is rebuilt from the current epoch seconds on every pass, so the counting
            // pass and writeTo may send different names.
            String fileName="sony_z2_"+t+".zip";
            //Header
            writeFilePartHeader(out, type, key, fileName);
            //content
            String value=entry.getValue();
            writeZipFile(out, value);
        }
    }

    /**
     * 将一个zip类型文件写入Stream
     */
    private void writeZipFile(BodyWriter out,String file) throws IOException {
        // A default Deflater produces a zlib-wrapped deflate stream, not a zip archive.
        Deflater deflater=new Deflater();
        InputStream in=null;

        try {
            in=new FileInputStream(file);
            byte [] buffer=new byte[BUFFER_SIZE];
            byte [] compressed=new byte[BUFFER_SIZE];
            int read;
            while((read=in.read(buffer))!=-1){
                deflater.setInput(buffer,0,read);
                // Drains compressed output until the deflater asks for more input, so a whole
                // input buffer is consumed before the next read.
                while (!deflater.needsInput()){
                    out.write(compressed,0,deflater.deflate(compressed));
                }
            }
            // finish marks the end of input. The loop below flushes the remaining compressed bytes
            // and the stream trailer.
            deflater.finish();

            while (!deflater.finished()){
                read=deflater.deflate(compressed);
                out.write(compressed,0,read);
            }
            // Reached only when reading and compressing succeed, so the part's closing CRLF
            // depends on that.
            writeString(CRLF,out);
        }catch (Exception e){
            PushLog.inst().log("addZlibDataFromFile " + e.getMessage());
        }finally {
            // Frees the native zlib memory whether or not compression succeeded.
            deflater.end();
            if(in!=null){
                in.close();
            }
        }
    }

    /**
     * 写文件的zipdata类型
     */
    private void writeZipDataParts(BodyWriter out){

        for (Map.Entry<String,String>entry:zipDataEntries.entrySet()) {
            Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeZipData");
            //header
            String type=FileUtils.getFileMime(".zip");
            String key=entry.getKey();
            // The field name doubles as the file name in the part header.
            String fileName=key;
            writeFilePartHeader(out, type, key, fileName);
            //content
            String data=entry.getValue();
            writeZipData(out,data);
            writeString(CRLF,out);
        }
    }

    private void writeZipData(BodyWriter out,String content) {
        Deflater deflater=new Deflater();
        // getBytes uses the platform default charset, not the entity's charset.
        deflater.setInput(content.getBytes());
        deflater.finish();
        int read;
        byte[]buffer=new byte[BUFFER_SIZE];
        // The whole input is already set and finished, so this loop only drains output in chunks
        // of BUFFER_SIZE.
        while (!deflater.finished()) {
            read = deflater.deflate(buffer);
            out.write(buffer, 0, read);
        }
        deflater.end();
    }


    /**
     * Writes all file parts
     */
    private void writeFileParts(BodyWriter out) throws IOException {
        // Each file is fully read here, also during the counting pass in getContentLength.
        for (String filePath:fileFields.keySet()) {
        Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeFileParts file path=" + filePath);
            String fileName = FileUtils.getFileName(filePath);
            String key = fileFields.get(filePath);
            String fileType = FileUtils.getFileMime(filePath);
            writeFilePartHeader(out, fileType, key, fileName);
            InputStream in = null;
            File file = new File(filePath);
            // No catch is present, so a missing or unreadable file throws IOException to writeTo
            // or getContentLength.
            try {
                in = new FileInputStream(file);
                int read;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                writeString(CRLF, out);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * 写文件的filedata类型
     */
    private void writeFileDataParts(BodyWriter out){
        for (Map.Entry<String,String>entry:fileDataEntries.entrySet()) {
            Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeFileData");
            String fileName=entry.getKey();
            // Every filedata part uses this field name; the map key only sets the file name.
            String key="files";
            String type=FileUtils.getFileMime(".zip");
            writeFilePartHeader(out, type, key, fileName);

            String content=entry.getValue();
            // Platform default charset, like writeZipData.
            byte[] bytes=content.getBytes();
            out.write(bytes, 0, bytes.length);
            writeString(CRLF, out);
        }
    }

    /**
     * 写文件的块数据
     */
    private void writeFileBlockParts(BodyWriter out) throws IOException {
        // With a zero length, no block parts are written even when fileBlocks has entries.
        if(blockLength==0){
            return;
        }
        for (String filePath:fileBlocks.keySet()){
            Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeFileBlockParts");
            String type=FileUtils.getFileMime(filePath);
            String fileName=FileUtils.getFileName(filePath);

            // Each block entry is preceded by a separate field named "block" whose value is
            // blockIndex. For index 3 it writes the delimiter, the Content-Disposition line, an
            // empty line, then "3" and a CRLF.
            writeBoundary(out);
            StringBuilder buffer=new StringBuilder();
            buffer.append(CONTENT_DISPOSITION+": "+FORM_DATA);
            buffer.append("; ");
            buffer.append("name=\"block\"; ").append(CRLF);
            buffer.append(CRLF)
                    .append(blockIndex);
            writeString(buffer.toString(), out);
            writeString(CRLF, out);

            String key=fileBlocks.get(filePath);

            //write file part header
            writeFilePartHeader(out, type, key, fileName);
            //content 文件块
            InputStream in=null;
            File file=new File(filePath);
            try {
                in = new FileInputStream(file);
                int read;
                int size = 0;
                byte[] buffer1 = new byte[SMALL_BUFFER_SIZE];

                //从偏移量开始读写
                in.skip(blockOffset);
                // Copies at most blockLength bytes. With blockLength 1500 and a 1024-byte buffer,
                // the first read writes 1024 bytes (size 1024). The second read writes only 476
                // bytes, size becomes 2048 and the loop stops. If the file ends early, fewer bytes
                // are sent.
                while (size < blockLength) {
                    if ((read = in.read(buffer1)) == -1) {
                        break;
                    }
                    if (read > blockLength - size) {
                        out.write(buffer1, 0, blockLength - size);
                    } else {
                        out.write(buffer1, 0, read);
                    }
                    size += read;
                }

                writeString(CRLF, out);

            }finally {
                    if(in!=null){
                        in.close();
                    }
                }
            }

    }

    /**
     * Writes all name-value pairs
     */
    private void writeStringParts(BodyWriter out) {
        // One part per pair, with the value written as the part's text body.
        for (Pair<String, String> part : stringParts) {
            Log.d("HttpMultipartEntity", "HttpMultipartEntity.writeStringParts");
            writeBoundary(out);

            StringBuilder buffer = new StringBuilder();
            buffer.append(CONTENT_DISPOSITION + ": " + FORM_DATA);
            buffer.append("; ");
            buffer.append("name=\"").append(part.first).append("\"").append(CRLF);
            buffer.append(CRLF);
            buffer.append(part.second).append(CRLF);
            writeString(buffer.toString(), out);
        }
    }

    /**
     *
     * Writes the closing boundary by spec
     */
    private void writeClosingBoundary(BodyWriter out) {
        // Produces "--" + boundary + "--" + CRLF, which closes the body.
        writeString(TWO_DASHES, out);
        writeString(boundary, out);
        writeString(TWO_DASHES, out);
        writeString(CRLF, out);
    }

    /**
     * Writes an entity boundary
     */
    private void writeBoundary(BodyWriter out) {
        // Produces "--" + boundary + CRLF. Parts after the first are separated by the CRLF that
        // each previous part ends with.
        writeBuffer(encodeString(TWO_DASHES), out);
        writeBuffer(encodeString(boundary), out);
        writeBuffer(encodeString(CRLF), out);
    }

    /**
     * Writes a String
     */
    private void writeString(String value, BodyWriter out) {
        writeBuffer(encodeString(value), out);
    }

    /**
     * Writes a ByteArrayBuffer
     */
    private void writeBuffer(ByteArrayBuffer buffer, BodyWriter out) {
        out.write(buffer.buffer(), 0, buffer.length());
    }

    /**
     * Returns an encoded ByteArrayBuffer
     */
    private ByteArrayBuffer encodeString(String value) {
        // Uses the entity's charset, so headers and string values follow the charset given to the
        // constructor.
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(value));
        ByteArrayBuffer buffer = new ByteArrayBuffer(encoded.remaining());
        // Copies only the encoded bytes between position and limit, not the whole backing array.
        buffer.append(encoded.array(), encoded.position(), encoded.remaining());
        return buffer;
    }

    /**
     * Uses the boundary chars to generate a 30-40 character boundary String
     */
    private String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buffer.toString();
    }

    @Override
    public Header getContentType () {
        return contentType;
    }

    /**
     * The entity can only be sent through writeTo.
     */
    @Override
    public void consumeContent () throws IOException {
        throw new IOException("consumeContent is not supported!");
    }

    @Override
    public Header getContentEncoding() {
        // No Content-Encoding header is sent; compression applies only inside individual parts.
        return null;
    }

    @Override
    public long getContentLength() {
        // Recounts only after an add. A second call with no new parts returns the cached value
        // without reading any file.
        if (dirty) {
            try {
                LengthCounter counter = new LengthCounter();
                writeStringParts(counter);
                writeZipDataParts(counter);
                writeZipFileParts(counter);
                writeFileParts(counter);
                writeFileDataParts(counter);
                writeFileBlockParts(counter);
                writeClosingBoundary(counter);
                contentLength = counter.getLength();
                dirty = false;
            } catch (IOException e) {
                PushLog.inst().log("getContentLength "+ e.getMessage());
            }
        }

        return contentLength;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new IOException("getContent is not supported!");
    }

    /**
     * isRepeatable is always true, so this always returns false and a Content-Length is used.
     */
    @Override
    public boolean isChunked() {
        // Just the inverse of repeatable
        return !isRepeatable();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        // Just the inverse of repeatable
        return !isRepeatable();
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        // Writes in the same order as the counting pass, so the sent bytes match the counted
        // length when the inputs are unchanged.
        StreamBodyWriter out = new StreamBodyWriter(stream);
        writeStringParts(out);
        writeZipDataParts(out);
        writeZipFileParts(out);
        writeFileParts(out);
        writeFileDataParts(out);
        writeFileBlockParts(out);
        writeClosingBoundary(out);
    }

    /**
     * Declares no checked exception, so the same part writers can drive both the counter and the
     * stream.
     */
    private static interface BodyWriter {
        void write(byte[] buffer, int offset, int count);
    }

    /**
     * OutputStream wrapper for BodyWriter
     */
    private static class StreamBodyWriter implements BodyWriter {
        private OutputStream out;

        public StreamBodyWriter(OutputStream out) {
            this.out = out;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            try {
                out.write(buffer, offset, count);
            } catch (IOException ioe) {
                // BodyWriter.write declares no exceptions, so the IOException is rethrown unchecked
                throw StreamBodyWriter.<RuntimeException>sneakyThrow(ioe);
            }
        }

        /**
         * T is inferred as RuntimeException at the call site, so no throws clause is needed. The
         * cast is erased at runtime, so the original IOException propagates unwrapped.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Counts and adds the bytes written from multiple parts
     */
    private static class LengthCounter implements BodyWriter {
        /**
         * Running total of all byte counts passed to write, held as an int and widened to long by
         * getContentLength.
         */
        private int length;

        private LengthCounter() {
            length = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getLength() {
            return length;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            length += count;
        }

    }
}
