/*
 * Reads S3 settings from aws.properties when the class loads and builds a fresh client on every
 * call. Through that client it uploads text or files, lists every object in the bucket, and
 * downloads an object as text. A loading failure exits the JVM, and a missing property is left
 * null. When an endpoint is set, the client uses path-style access with chunked encoding disabled.
 */
package online.dratatro;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class S3Util {

    private static final String propertiesFile = "aws.properties";
    private static final String accessKey;
    private static final String secretKey;
    public static final String bucketName;
    /** 省略可。S3互換サーバーのエンドポイント(パス形式でアクセスする) */
    private static final String endpoint;

    static {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(propertiesFile))) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        // Each value is null when its key is absent from the file.
        accessKey = properties.getProperty("aws.access.key");
        secretKey = properties.getProperty("aws.secret.key");
        bucketName = properties.getProperty("aws.s3.bucket");
        endpoint = properties.getProperty("aws.s3.endpoint");
    }

    private static AmazonS3 client() {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
        if (endpoint != null) {
            s3.setEndpoint(endpoint);
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
        }
        return s3;
    }

    private S3Util() {
    }

    public static boolean upload(String name, String str) {
        return upload(bucketName, name, str);
    }

    /**
     * S3にテキストをアップロードします。
     *
     * @param bucket
     * @param name
     * @param str
     * @return 保存できればtrue
     */
    public static boolean upload(String bucket, String name, String str) {
        AmazonS3 s3 = client();
        ObjectMetadata metadata = new ObjectMetadata();
        // Encodes with the platform default charset. The content length is set from those bytes so
        // the stream is sent with its size known.
        byte[] bytes = str.getBytes();
        metadata.setContentLength(bytes.length);
        try {
            s3.putObject(new PutObjectRequest(bucket, name, new ByteArrayInputStream(bytes), metadata));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * S3にファイルを上げます。
     *
     * @param name S3に登録するファイル名
     * @param file 登録するファイル
     */
    public static void upload(String name, File file) {
        // Unlike the text upload, failures here are not caught and reach the caller.
        AmazonS3 s3 = client();
        s3.putObject(new PutObjectRequest(bucketName, name, file));
    }

    /**
     * Pages through the whole listing by setting each page's next marker on the request, until a
     * page is not truncated.
     */
    static ArrayList<S3ObjectSummary> getList() {
        ArrayList<S3ObjectSummary> list = new ArrayList<>();
        AmazonS3 s3 = client();

        ObjectListing listing;
        ListObjectsRequest request = new ListObjectsRequest().withBucketName(bucketName);
        do {
            // 実データ取得
            listing = s3.listObjects(request);
            list.addAll(listing.getObjectSummaries());

            // 次のページネーションへ進む
            request.setMarker(listing.getNextMarker());
        } while (listing.isTruncated());
        return list;
    }

    /**
     * Reads the object in 2048-character chunks with the platform default charset, so the result
     * is the whole object as text. It returns null on any error.
     */
    static String download(S3ObjectSummary summary) {
        try (InputStream is = client().getObject(new GetObjectRequest(bucketName, summary.getKey())).getObjectContent();
                InputStreamReader isr = new InputStreamReader(is)) {
            char[] cbuf = new char[1024 * 2];
            int length;
            StringBuilder builder = new StringBuilder();
            // read returns -1 only at end of stream, so a zero-length read keeps the loop going.
            while (0 <= (length = isr.read(cbuf))) {
                builder.append(cbuf, 0, length);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
