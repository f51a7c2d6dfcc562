/*
 * Answers three questions about a compound (OLE2) document file: whether it carries encryption
 * markers, whether a user-supplied password opens it, and the decrypted package bytes for a
 * destination file. decryptToFile and verifyPassword both open the file with POIFSFileSystem and
 * return NOT_ENCRYPTED when no EncryptedPackage entry exists anywhere in the tree. Otherwise they
 * let Decryptor check the password before anything is written. isEncrypted first compares a header
 * constant, then tries isEncryptedFast, which seeks through the raw header, directory and FAT with
 * RandomAccessFile. Any exception there falls back to slower POIFS-based checks, one per format.
 * Every call keeps its state in locals; the class holds only constants.
 */
package com.google.android.spw.fc.poifs.crypt;

import org.apache.poi.util.LittleEndian;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Iterator;

/**
 * 오프라인 전용 OOXML 복호화 유틸리티.
 *
 * <p>하드코딩된 비밀번호나 복호화 키가 전혀 없다. 호출자가 사용자에게서
 * 비밀번호를 받아서 {@link #decryptToFile} 의 인자로 직접 전달하면 그 비밀번호
 * 만 시도된다.
 *
 * <p>사용 예 ({@link #isEncrypted}는 정적 호출만, 인스턴스 메서드 아님):
 * <pre>
 *   if (OOXMLDecryptor.isEncrypted(file)) {
 *       // 1) 사용자에게 비밀번호 입력받는 다이얼로그/액티비티로 이동
 *       // 2) 그 비밀번호를 가지고 decryptToFile 호출
 *       Result r = OOXMLDecryptor.decryptToFile(file, userPassword, dest);
 *       // r 값에 따라 분기: WRONG_PASSWORD -> 다이얼로그 재표시 등
 *   } else {
 *       // 그대로 일반 파일로 열기
 *   }
 * </pre>
 *
 * <p>비밀번호 검증과 복호화를 분리하고 싶을 때:
 * <pre>
 *   if (OOXMLDecryptor.verifyPassword(file, userPw) == Result.SUCCESS) {
 *       OOXMLDecryptor.decryptToFile(file, userPw, dest);
 *   }
 * </pre>
 */
public final class OOXMLDecryptor {

    private static final String TAG = "OOXMLDecryptor";

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private OOXMLDecryptor() {}

    /** 작업 결과 코드 */
    public enum Result {
        /** 암호화되어 있지 않음 */
        NOT_ENCRYPTED,
        /** 성공 */
        SUCCESS,
        /** 암호화되어 있으나 비밀번호 불일치 */
        WRONG_PASSWORD,
        /** 기타 실패 */
        FAIL
    }

    /**
     * 사용자가 제공한 비밀번호로 암호화된 OOXML 파일을 복호화하여 대상 파일에 쓴다.
     *
     * @param src       대상 OOXML 파일
     * @param password  사용자가 입력한 비밀번호 (절대 하드코딩하지 말 것)
     * @param dest      복호화된 내용을 쓸 파일 (상위 디렉토리가 없으면 생성)
     * @return {@link Result#SUCCESS} 이면 복호화 완료, {@link Result#WRONG_PASSWORD} 이면 불일치,
     *         {@link Result#NOT_ENCRYPTED} 이면 애초에 암호화 안 됨, {@link Result#FAIL} 이면 오류
     */
    public static Result decryptToFile(File src, String password, File dest) {
        // Null arguments map to FAIL instead of throwing, so callers branch on one result value
        // only.
        if (src == null || dest == null || password == null) return Result.FAIL;
        try {
            // Any exception while opening or parsing, including input this parser rejects, ends in
            // FAIL through the outer catch, not NOT_ENCRYPTED.
            DirectoryNode root = new POIFSFileSystem(new FileInputStream(src)).getRoot();
            // NOT_ENCRYPTED depends only on an EncryptedPackage entry at any depth, so a legacy
            // DOC/XLS/PPT with its own encryption flag still reports NOT_ENCRYPTED here.
            if (!hasEncryptedPackage(root)) {
                return Result.NOT_ENCRYPTED;
            }
            // EncryptionInfo is read from the same root, and getInstance picks the Decryptor that
            // matches it; both failing also falls to the outer catch.
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(root));
            boolean ok;
            try {
                // The password is checked before dest is touched, so a wrong password never
                // creates or truncates the destination file.
                ok = decryptor.verifyPassword(password);
            } catch (GeneralSecurityException gse) {
                // A crypto-level failure is reported as FAIL so that WRONG_PASSWORD means only a
                // clean mismatch.
                return Result.FAIL;
            }
            if (!ok) {
                return Result.WRONG_PASSWORD;
            }
            // The result of mkdirs is not checked; if the directory still cannot be used, the
            // FileOutputStream constructor throws and the call returns FAIL.
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Try-with-resources closes both streams even on error; a failure mid-copy leaves a
            // partly written dest and returns FAIL.
            try (InputStream in = decryptor.getDataStream(root);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                while (true) {
                    int read = in.read(buf);
                    // Copying ends on -1 at end of stream, and also on a zero-length read.
                    if (read <= 0) break;
                    out.write(buf, 0, read);
                }
                out.flush();
            }
            return Result.SUCCESS;
        } catch (Throwable tr) {
            // Catching Throwable also turns Errors such as OutOfMemoryError into FAIL.
            return Result.FAIL;
        }
    }

    /**
     * 주어진 파일에 대해 사용자가 제공한 비밀번호가 일치하는지 확인한다.
     *
     * @param src   대상 OOXML 파일
     * @param password  사용자가 입력한 비밀번호 (절대 하드코딩하지 말 것)
     * @return {@link Result#SUCCESS} 이면 비밀번호 일치, {@link Result#WRONG_PASSWORD} 이면 불일치,
     *         {@link Result#NOT_ENCRYPTED} 이면 애초에 암호화 안 됨, {@link Result#FAIL} 이면 오류
     */
    public static Result verifyPassword(File src, String password) {
        // Same null handling as decryptToFile: FAIL, no exception.
        if (src == null || password == null) return Result.FAIL;
        try {
            DirectoryNode root = new POIFSFileSystem(new FileInputStream(src)).getRoot();
            if (!hasEncryptedPackage(root)) {
                return Result.NOT_ENCRYPTED;
            }
            // The steps match decryptToFile up to the password check, so calling this first and
            // then decryptToFile opens and parses the file twice.
            EncryptionInfo info = new EncryptionInfo(root);
            Decryptor decryptor = Decryptor.getInstance(info);
            boolean ok;
            try {
                ok = decryptor.verifyPassword(password);
            } catch (GeneralSecurityException gse) {
                return Result.FAIL;
            }
            // No output is produced; SUCCESS here only means the Decryptor accepted the password.
            return ok ? Result.SUCCESS : Result.WRONG_PASSWORD;
        } catch (Throwable tr) {
            return Result.FAIL;
        }
    }

    /** 빠른 암호화 감지용 POI 상수 */
    private static final long PPT_MAX_RECORD_LEN = 0x10000L;

    /**
     * Word/Excel/PowerPoint 호환 파일의 암호화 여부를 빠르게 확인한다.
     *
     * <p>OOXML: OLE2 root에 EncryptedPackage 엔트리가 있으면 즉시 true.
     * <p>DOC (97-2003): WordDocument FIB의 fEncrypted 플래그 확인.
     * <p>XLS (97-2003): Workbook/Book 스트림의 레코드 중 FILEPASS 가 있는지 확인.
     *
     * <p>주의: 암호화 여부만 확인하므로 비밀번호를 묻지 않는다.
     */
    public static boolean isEncrypted(File src) {
        // Fewer than 16 bytes cannot hold the header read below, so such files and missing files
        // count as not encrypted.
        if (src == null || !src.exists() || src.length() < 16) return false;

        // 1) 매직 바이트 체크 — OLE2(DOC/XLS/PPT) 인지 확인
        try (FileInputStream fis = new FileInputStream(src)) {
            byte[] magic = new byte[16];
            // A single read returning fewer than 16 bytes is treated as not encrypted.
            if (fis.read(magic) != 16) return false;
            // Only the first eight of the sixteen bytes, read little-endian, take part in the
            // comparison with the fixed constant.
            long le64 = LittleEndian.getLong(magic, 0);
            if (le64 != -2226271756974174256L) {
                // OLE2 가 아니면 (ZIP 기반 OOXML 등) 암호화로 보지 않음
                return false;
            }
        } catch (IOException ignored) {
            return false;
        }

        // 2) 헤더/디렉토리 직접 파싱하는 빠른 경로
        try {
            // A false from the fast path is final; only an exception sends the file to the
            // POIFS-based checks below.
            return isEncryptedFast(src);
        } catch (Exception e) {
            // 빠른 경로 실패 (손상/변형 포맷 등) — OLE2 파서로 정밀 감지
            try (FileInputStream fis = new FileInputStream(src)) {
                // The fallback repeats the format checks with the full parser, which follows
                // complete sector chains instead of the fast path's limited reads.
                DirectoryNode root = new POIFSFileSystem(fis).getRoot();

                // OOXML: EncryptedPackage 재귀 탐색
                if (hasEncryptedPackage(root)) return true;

                // OOXML: Encryption 스트림 (Agile Encryption 메타 정보)
                if (hasEntry(root, "Encryption")) return true;

                // DOC: WordDocument FIB의 fEncrypted 플래그
                if (hasEncryptedFibInWordDoc(root)) return true;

                // XLS: Workbook/Book 레코드 중 FILEPASS(0x002F)
                if (hasEncryptedBiff8Workbook(root)) return true;

                // PPT: "Current User"/문서 레코드 열이 CryptSession10(0x2F14)
                if (hasEncryptedPptStream(root)) return true;

                return false;
            } catch (Exception e2) {
                // Any parse failure in the fallback means not encrypted, so isEncrypted never
                // throws.
                return false;
            }
        }
    }

    // ── 빠른 암호화 감지 (POI 파서 대체) ──────────────────────────────────
    // POIFSFileSystem 을 생성하지 않고 최소한의 seek 로 헤더/디렉토리를 직접 읽는다.

    // OLE2 헤더 오프셋
    private static final int HDR_SECTOR_SHIFT_OFFSET      = 0x1E;
    /**
     * Byte offsets inside the 512-byte file header read by isEncryptedFast.
     */
    private static final int HDR_MINI_SECTOR_SHIFT_OFFSET  = 0x20;
    private static final int HDR_MINI_CUTOFF_OFFSET        = 0x38;
    private static final int HDR_FIRST_DIR_SID_OFFSET      = 0x30;
    private static final int HDR_DIFAT_ARRAY_OFFSET        = 0x4C;

    // 디렉토리 엔트리 오프셋 (128 bytes/entry)
    private static final int DIRENT_SIZE                   = 128;
    /**
     * A directory entry name takes at most 64 bytes of UTF-16LE, including its terminator; the
     * length field counts those bytes.
     */
    private static final int DIRENT_MAX_NAME_BYTES         = 64;
    private static final int DIRENT_NAME_LEN_OFFSET        = 64;
    private static final int DIRENT_TYPE_OFFSET            = 66;
    private static final int DIRENT_START_SID_OFFSET       = 116;
    private static final int DIRENT_SIZE_LOW_OFFSET        = 120;

    // 스트림 읽기 한도
    private static final int BIFF_SCAN_LIMIT_BYTES         = 512;
    /**
     * PowerPoint records are scanned only within the first 4096 bytes of the document stream.
     */
    private static final int PPT_SCAN_LIMIT_BYTES          = 4096;

    // Word FIB 오프셋+플래그
    private static final int WORD_FIB_FLAG_ENCRYPTED       = 0x0100;

    // Word FIB wIdent 값 (잘못된 데이터 방어용)
    private static final int WORD_FIB_IDENT_97             = 0xA5DC;
    /**
     * FIB identifiers accepted by isEncryptedFast; any other value makes it throw and hand over to
     * the fallback.
     */
    private static final int WORD_FIB_IDENT_6              = 0xA5EC;

    // BIFF FILEPASS 레코드 타입
    private static final int BIFF_RECORD_TYPE_FILE_PASS    = 0x2F;
    /** BIFF EOF — 스캔 조기 종료 신호 */
    private static final int BIFF_RECORD_TYPE_EOF          = 0x0A;

    // PPT CurrentUser 헤더 토큰 오프셋
    private static final int PPT_CURRENT_USER_MIN_SIZE         = 16;
    /**
     * The encryption token is a 32-bit value at byte 12, so at least 16 bytes of the Current User
     * stream are needed.
     */
    private static final int PPT_CURRENT_USER_HEADER_TOKEN_OFFSET = 12;
    private static final long PPT_HEADER_TOKEN_ENCRYPTED       = 0xF3D1C4DFL;
    // PPT 레코드 타입
    private static final int PPT_RECORD_TYPE_CRYPT_SESSION     = 0x2F14;

    /**
     * RandomAccessFile + 직접 offset 기반 암호화 감지.
     */
    private static boolean isEncryptedFast(File src) throws IOException {
        // Reads only the header, at most two directory sectors, one FAT sector and a few stream
        // heads, and throws IOException on inconsistent structure so isEncrypted can fall back.
        try (RandomAccessFile raf = new RandomAccessFile(src, "r")) {
            long fileLen = raf.length();
            // The header alone is 512 bytes, so shorter files are reported as not encrypted
            // without a fallback.
            if (fileLen < 512) return false;

            // ── 1. 헤더 읽기 ──
            byte[] header = new byte[512];
            raf.readFully(header);

            // Shifts are read unsigned and turned into sizes: shift 9 gives 512-byte sectors,
            // shift 12 gives 4096, mini shift 6 gives 64.
            int bigBlockShift  = LittleEndian.getShort(header, HDR_SECTOR_SHIFT_OFFSET)      & 0xFFFF;
            int smallBlockShift= LittleEndian.getShort(header, HDR_MINI_SECTOR_SHIFT_OFFSET)  & 0xFFFF;
            // Sector n starts at bigBlockSize * (n + 1), because the header fills the first
            // sector-sized slot; with 512-byte sectors, sector 3 starts at byte 2048.
            int bigBlockSize   = 1 << bigBlockShift;     // 512 or 4096
            int smallBlockSize = 1 << smallBlockShift;   // 64
            int miniCutoff     = LittleEndian.getInt(header, HDR_MINI_CUTOFF_OFFSET);
            // A zero or negative cutoff is replaced by 4096, so the size comparisons below still
            // pick a storage path.
            if (miniCutoff <= 0) miniCutoff = 4096;      // 사양 기본값 방어
            int firstDirSid    = LittleEndian.getInt(header, HDR_FIRST_DIR_SID_OFFSET);
            // A negative directory start cannot be located, so this throws to trigger the
            // fallback.
            if (firstDirSid < 0) throw new IOException("invalid firstDirSID=" + firstDirSid);

            // ── 첫 번째 FAT 섹터 읽기 (헤더 DIFAT 배열의 첫 항목) ──
            byte[] fatSectorNums = null;
            // Only the first DIFAT entry is used, so fatSectorNums covers FAT entries for sectors
            // 0 to bigBlockSize/4 - 1 (0..127 with 512-byte sectors); later lookups past it find
            // nothing.
            int firstDifatSid = LittleEndian.getInt(header, HDR_DIFAT_ARRAY_OFFSET);
            // The whole FAT sector must fit inside the file; otherwise fatSectorNums stays null
            // and the mini-stream paths are skipped.
            if (firstDifatSid >= 0 &&
                    (long) bigBlockSize * ((long) firstDifatSid + 1) + bigBlockSize <= fileLen) {
                raf.seek((long) bigBlockSize * ((long) firstDifatSid + 1));
                byte[] difatSector = new byte[bigBlockSize];
                raf.readFully(difatSector);
                fatSectorNums = difatSector;
            }

            // ── 2. 디렉토리 체인 추적 (최대 2개 섹터) ──
            long dirBase = (long) bigBlockSize * ((long) firstDirSid + 1);
            // A directory sector past the end of the file throws so the fallback parser can try.
            if (dirBase + bigBlockSize > fileLen) throw new IOException("dir sector out of range");

            raf.seek(dirBase);
            byte[] dirSector0 = new byte[bigBlockSize];
            raf.readFully(dirSector0);

            // FAT에서 다음 디렉토리 섹터 확인
            byte[] dirSector1 = null;
            if (fatSectorNums != null) {
                // Each FAT entry is 4 bytes and gives the next sector of a chain; for firstDirSid
                // 1 the next directory sector number sits at bytes 4..7.
                long nextOff = (long) firstDirSid * 4;
                if (nextOff + 4 <= fatSectorNums.length) {
                    int fatEntry = LittleEndian.getInt(fatSectorNums, (int) nextOff);
                    // Negative entries, such as chain-end markers, mean there is no second
                    // directory sector to read.
                    if (fatEntry >= 0 &&
                            (long) bigBlockSize * ((long) fatEntry + 1) + bigBlockSize <= fileLen) {
                        long nextDirBase = (long) bigBlockSize * ((long) fatEntry + 1);
                        raf.seek(nextDirBase);
                        dirSector1 = new byte[bigBlockSize];
                        raf.readFully(dirSector1);
                    }
                }
            }

            // ── 3. 디렉토리 엔트리 파싱 ──
            int totalDirBytes = dirSector0.length + (dirSector1 != null ? dirSector1.length : 0);
            byte[] dirData = new byte[totalDirBytes];
            System.arraycopy(dirSector0, 0, dirData, 0, dirSector0.length);
            if (dirSector1 != null) {
                System.arraycopy(dirSector1, 0, dirData, dirSector0.length, dirSector1.length);
            }

            int entries = totalDirBytes / DIRENT_SIZE;

            // 발견된 스트림 정보
            int wordDocSid = -1, wordDocSize = -1;
            int bookSid = -1, bookSize = -1;
            int curUserSid = -1, curUserSize = -1;
            int pptSid = -1;
            int rootStartSid = -1;

            for (int i = 0; i < entries; i++) {
                int base = i * DIRENT_SIZE;
                // The name length counts bytes including the UTF-16 terminator, hence nameLen - 2
                // below: "Book" has nameLen 10 and decodes 8 bytes.
                int nameLen = LittleEndian.getShort(dirData, base + DIRENT_NAME_LEN_OFFSET) & 0xFFFF;
                int objType = dirData[base + DIRENT_TYPE_OFFSET] & 0xFF;

                if (objType == 0x00) continue;                    // Unknown
                // Lengths below 2 or above 64 bytes cannot be valid names, and skipping them also
                // keeps the string read inside the entry.
                if (nameLen < 2 || nameLen > DIRENT_MAX_NAME_BYTES) continue;

                String name;
                try {
                    name = new String(dirData, base, nameLen - 2, StandardCharsets.UTF_16LE);
                } catch (Exception e) {
                    continue;
                }

                int startSid = LittleEndian.getInt(dirData, base + DIRENT_START_SID_OFFSET);
                // Only the low 32 bits of the stream size are used; it decides between
                // regular-sector and mini-stream reads.
                int sizeLow  = LittleEndian.getInt(dirData, base + DIRENT_SIZE_LOW_OFFSET);

                // Root 엔트리 (type=5) startSID 기억
                if (objType == 0x05) {
                    // The root entry's start sector begins the container that holds the
                    // mini-stream, which readFromMiniStream walks from.
                    rootStartSid = startSid;
                }

                // ── 이름별 스트림 분류 ──
                switch (name) {
                    // ── OOXML ──
                    case "EncryptedPackage":
                        // Returns on the first encryption entry found, without reading the rest of
                        // the directory.
                        return true;

                    case "Encryption":
                        return true; // EncryptionInfo

                    // ── Word 97-2003 ──
                    case "WordDocument":
                        wordDocSid = startSid;
                        wordDocSize = sizeLow;
                        break;

                    // ── Excel 97-2003 ──
                    case "Workbook":
                        bookSid = startSid;
                        bookSize = sizeLow;
                        break;
                    case "Book": // BIFF5/8
                        // Book is used only if Workbook was not already seen; a Workbook entry
                        // appearing later in the directory still overwrites it.
                        if (bookSid < 0) { // Workbook 우선; Book 은 없을 때만
                            bookSid = startSid;
                            bookSize = sizeLow;
                        }
                        break;

                    // ── PowerPoint 97-2003 ──
                    case "Current User":
                        curUserSid = startSid;
                        curUserSize = sizeLow;
                        break;
                    case "PowerPoint Document":
                        pptSid = startSid;
                        break;
                }
            }

            // ── 4. 각 스트림별 암호화 플래그 체크 ──

            // Word FIB (12-byte, mini-stream 또는 big-stream)
            if (wordDocSid >= 0 && wordDocSize >= 12) {
                // Streams at or above the cutoff live in regular sectors and only the first 12
                // bytes are read from the start sector; smaller ones come from the mini-stream.
                byte[] fibData = null;
                if (wordDocSize >= miniCutoff) {
                    long off = (long) bigBlockSize * ((long) wordDocSid + 1);
                    if (off + 12 <= fileLen) {
                        raf.seek(off);
                        fibData = new byte[12];
                        raf.readFully(fibData);
                    }
                } else if (fatSectorNums != null && rootStartSid >= 0) {
                    // mini-stream (스트림 크기가 miniCutoff 미만)
                    fibData = readFromMiniStream(raf, fatSectorNums, rootStartSid,
                            wordDocSid, smallBlockSize, bigBlockSize, 12, fileLen);
                }

                if (fibData != null) {
                    int wIdent = LittleEndian.getShort(fibData, 0) & 0xFFFF;
                    // An unrecognised wIdent throws instead of returning false, so isEncrypted
                    // re-examines the file through the POIFS path.
                    short flags = LittleEndian.getShort(fibData, 10);

                    // 정상적인 Word 문서(채우기/손상 아님)만 암호화 플래그 적용
                    if (wIdent == WORD_FIB_IDENT_97 || wIdent == WORD_FIB_IDENT_6) {
                        // Bit 8 of the flags word at offset 10 marks the document as encrypted.
                        if ((flags & WORD_FIB_FLAG_ENCRYPTED) != 0) return true;
                    } else {
                        // Word가 아닌 OLE2 문서/손상파일 — 플래그 신뢰 불가
                        throw new IOException("unexpected wIdent=0x" + Integer.toHexString(wIdent));
                    }
                }
            }

            // Excel BIFF8 (스캔 한도 이내 레코드)
            if (bookSid >= 0 && bookSize >= 4) {
                byte[] biffData = null;
                if (bookSize >= miniCutoff) {
                    long off = (long) bigBlockSize * ((long) bookSid + 1);
                    // readLen is capped by both the scan limit and the bytes left in the file, so
                    // a start sector near the end gives a shorter buffer.
                    int readLen = (int) Math.min(BIFF_SCAN_LIMIT_BYTES, fileLen - off);
                    if (readLen >= 4) {
                        raf.seek(off);
                        biffData = new byte[readLen];
                        raf.readFully(biffData);
                    }
                } else if (fatSectorNums != null && rootStartSid >= 0) {
                    // readFromMiniStream returns at most one mini sector (64 bytes with the usual
                    // shift), so only the first few records are visible on this path.
                    int readLen = Math.min(BIFF_SCAN_LIMIT_BYTES, bookSize);
                    biffData = readFromMiniStream(raf, fatSectorNums, rootStartSid,
                            bookSid, smallBlockSize, bigBlockSize, readLen, fileLen);
                }

                if (biffData != null) {
                    int bpos = 0;
                    while (bpos + 4 <= biffData.length) {
                        // Each BIFF record has a 2-byte type and 2-byte length; a record of type
                        // 0x0809 with length 16 at offset 0 moves bpos to 20.
                        int rt = LittleEndian.getShort(biffData, bpos) & 0xFFFF;
                        int rl = LittleEndian.getShort(biffData, bpos + 2) & 0xFFFF;
                        if (rt == BIFF_RECORD_TYPE_FILE_PASS) {
                            return true;
                        }
                        if (rt == BIFF_RECORD_TYPE_EOF) {
                            break; // EOF 이후에는 FILEPASS 불필요
                        }
                        // A record whose declared data runs past the buffer ends the loop, because
                        // the next header no longer fits.
                        bpos += 4 + rl;
                    }
                }
            }

            // PPT CurrentUser (헤더에 crypt session 토큰)
            if (curUserSid >= 0 && curUserSize >= PPT_CURRENT_USER_MIN_SIZE) {
                byte[] curUserData = null;
                // The same size-based choice as for WordDocument: the regular start sector for
                // large streams, the mini-stream otherwise.
                if (curUserSize >= miniCutoff) {
                    long off = (long) bigBlockSize * ((long) curUserSid + 1);
                    if (off + PPT_CURRENT_USER_MIN_SIZE <= fileLen) {
                        raf.seek(off);
                        curUserData = new byte[PPT_CURRENT_USER_MIN_SIZE];
                        raf.readFully(curUserData);
                    }
                } else if (fatSectorNums != null && rootStartSid >= 0) {
                    curUserData = readFromMiniStream(raf, fatSectorNums, rootStartSid,
                            curUserSid, smallBlockSize, bigBlockSize, PPT_CURRENT_USER_MIN_SIZE, fileLen);
                }

                if (curUserData != null) {
                    // getUInt yields an unsigned value in a long, so the comparison with the long
                    // constant holds even though the top bit is set.
                    long headerToken = LittleEndian.getUInt(curUserData, PPT_CURRENT_USER_HEADER_TOKEN_OFFSET);
                    if (headerToken == PPT_HEADER_TOKEN_ENCRYPTED) {
                        return true;
                    }
                }
            }

            // PPT (첫 PPT_SCAN_LIMIT_BYTES 이내 crypt session 레코드)
            if (pptSid >= 0) {
                // The document stream is read from its start sector as a regular sector, whatever
                // its size, up to the scan limit or the end of the file.
                long off = (long) bigBlockSize * ((long) pptSid + 1);
                int readLen = (int) Math.min(PPT_SCAN_LIMIT_BYTES, fileLen - off);
                if (readLen >= 8) {
                    raf.seek(off);
                    byte[] pptData = new byte[readLen];
                    raf.readFully(pptData);
                    int ppos = 0;
                    while (ppos + 8 <= pptData.length) {
                        // PPT record headers are 8 bytes; the type is at offset 2 and the length
                        // at offset 4, and a record of length 40 at offset 0 moves ppos to 48.
                        int rt  = LittleEndian.getShort(pptData, ppos + 2) & 0xFFFF;
                        long rl = LittleEndian.getUInt(pptData, ppos + 4);
                        if (rt == PPT_RECORD_TYPE_CRYPT_SESSION) return true;
                        // Lengths above PPT_MAX_RECORD_LEN stop the scan; this also keeps the int
                        // cast below in range.
                        if (rl > PPT_MAX_RECORD_LEN) break;
                        ppos += 8 + (int) rl;
                    }
                }
            }

            // No marker for any format was found within the limited reads.
            return false;
        }
    }

    /**
     * OLE2 mini-stream 읽기.
     *
     * <p>미니스트림 오프셋 = sid * smallBlockSize.
     * Root 엔트리의 빅블록 FAT 체인을 따라 해당 미니섹터가 들어 있는 빅섹터를 찾아
     * 최대 한 미니섹터 분량을 읽는다.
     */
    private static byte[] readFromMiniStream(RandomAccessFile raf, byte[] fatData,
                                              int rootStartSid, int streamSid,
                                              int smallBlockSize, int bigBlockSize,
                                              int maxLen, long fileLen) throws IOException {
        // The read never exceeds one mini sector: maxLen 512 with 64-byte mini sectors yields 64
        // bytes.
        int readLen = Math.min(maxLen, smallBlockSize);
        // 미니스트림 내 오프셋 계산: sid * smallBlockSize
        int miniOffset = streamSid * smallBlockSize;
        // 해당 미니섹터를 포함하는 빅섹터 찾기
        int skips = miniOffset / bigBlockSize;
        // For streamSid 10 with 64-byte mini sectors and 512-byte sectors, miniOffset is 640,
        // giving one FAT hop from the root start and a remainder of 128.
        int remainder = miniOffset % bigBlockSize;

        // Root chain 에서 현재 빅섹터로 이동
        int sid = rootStartSid;
        // Follows the root chain one FAT link per skipped sector, starting at the root entry's
        // start sector.
        for (int i = 0; i < skips; i++) {
            long fatOff = (long) sid * 4;
            // Links outside the single loaded FAT sector cannot be resolved, so the read gives up
            // with null.
            if (fatOff + 4 > fatData.length) return null;
            sid = LittleEndian.getInt(fatData, (int) fatOff);
            if (sid < 0) return null; // ENDOFCHAIN
        }

        // 빅섹터 내 mini-stream 데이터 region 으로 이동
        long bigOff = (long) bigBlockSize * ((long) sid + 1) + remainder;
        // Returns null when the requested bytes would run past the end of the file, so the caller
        // treats the stream as unreadable.
        if (bigOff + readLen > fileLen) return null;

        raf.seek(bigOff);
        byte[] out = new byte[readLen];
        raf.readFully(out);
        return out;
    }

    // ── 내부 유틸 ─────────────────────────────────────────────────────────────

    private static DocumentEntry getDocumentEntry(DirectoryNode root, String name) {
        // Returns null both for a missing name and for a name that is a directory, so callers
        // check only for null.
        try {
            Entry entry = root.getEntry(name);
            return entry instanceof DocumentEntry ? (DocumentEntry) entry : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * True for any entry kind, directories included, and only at the given level.
     */
    private static boolean hasEntry(DirectoryNode root, String name) {
        try {
            root.getEntry(name);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Depth-first search over the whole tree; the name must match exactly, and null entries are
     * skipped.
     */
    private static boolean hasEncryptedPackage(DirectoryNode dn) {
        if (dn == null) return false;
        Iterator<Entry> it = dn.getEntries();
        while (it.hasNext()) {
            Entry e = it.next();
            if (e == null) continue;
            String name = e.getName();
            if ("EncryptedPackage".equals(name)) {
                return true;
            }
            if (e instanceof DirectoryNode) {
                if (hasEncryptedPackage((DirectoryNode) e)) return true;
            }
        }
        return false;
    }

    /**
     * Word 97-2003 FIB의 fEncrypted 플래그 확인.
     * WordDocument 스트림 첫 12바이트: FIB 헤더
     * offset 10~11: flags (bit 8 = 0x0100 = fEncrypted)
     */
    private static boolean hasEncryptedFibInWordDoc(DirectoryNode dn) {
        // Unlike the fast path, no wIdent check is made; any exception reading the stream yields
        // false.
        try {
            Entry entry = dn.getEntry("WordDocument");
            if (!(entry instanceof DocumentEntry)) return false;
            DocumentEntry de = (DocumentEntry) entry;
            if (de.getSize() < 12) return false;
            try (DocumentInputStream dis = new DocumentInputStream(de)) {
                byte[] fibHeader = new byte[12];
                // A short first read is treated as not encrypted rather than retried.
                if (dis.read(fibHeader) < 12) return false;
                // offset 10-11: flags (little-endian), bit 8 = fEncrypted
                short flags = LittleEndian.getShort(fibHeader, 10);
                return (flags & WORD_FIB_FLAG_ENCRYPTED) != 0;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Excel 97-2003 Workbook(없으면 Book) 스트림의 BIFF 레코드 중 FILEPASS가 있는지 확인.
     * FILEPASS = 0x002F (암호화 파일)
     */
    private static boolean hasEncryptedBiff8Workbook(DirectoryNode dn) {
        // Workbook is preferred, with Book used only when Workbook is absent or not a document.
        DocumentEntry de = getDocumentEntry(dn, "Workbook");
        if (de == null) {
            de = getDocumentEntry(dn, "Book");
        }
        if (de == null) return false;
        try (DocumentInputStream dis = new DocumentInputStream(de)) {
            byte[] recordHeader = new byte[4];
            // 스캔 바이트 제한: 한도 초과 시 루프 종료
            int scanPos = 0;
            // Stops when the header-plus-data byte count reaches 512 or fewer than 4 bytes remain;
            // e.g. records of 4+16 and 4+20 bytes bring scanPos to 44.
            while (scanPos < BIFF_SCAN_LIMIT_BYTES && dis.available() >= 4) {
                if (dis.read(recordHeader) < 4) break;
                int recordType = LittleEndian.getShort(recordHeader, 0) & 0xFFFF;
                int recordSize = LittleEndian.getShort(recordHeader, 2) & 0xFFFF;
                if (recordType == BIFF_RECORD_TYPE_FILE_PASS) {
                    return true;
                }
                if (recordType == BIFF_RECORD_TYPE_EOF) {
                    return false; // EOF — 이후 의미 없음
                }
                // 레코드 데이터를 건너뜀
                scanPos += 4 + recordSize;
                // Skipping the declared data puts the next read at the following record header.
                if (recordSize > 0) dis.skip(recordSize);
            }
        } catch (Exception e) {
            // 읽기 실패 시 암호화 아님으로 처리
        }
        // Reached on EOF-less exhaustion of the scan window or on any read error.
        return false;
    }

    /**
     * PowerPoint 97-2003 암호화 여부 감지.
     *
     * <p>PPT 는 BIFF 처럼 단순 "첫 레코드 FILEPASS" 검사가 적용되지 않으므로
     * 두 가지 신호를 체크한다:
     * <ol>
     *   <li><b>Current User 스트림</b> 헤더의 {@code headerToken} 이 {@code 0xF3D1C4DF} 이면
     *       PPT 문서 자체가 암호화되어 있음을 의미</li>
     *   <li>PPT 문서 스트림의 레코드 체인을 최대 {@link #PPT_SCAN_LIMIT_BYTES} 바이트 이내로
     *       스캔하되, 레코드 헤더의 {@code recVer/recInstance} 와 {@code type} 필드를
     *       분리해서 읽고, 각 레코드 데이터 길이만큼 점프해 다음 레코드로 이동한다.
     *       {@code recType=0x2F14} ({@code CryptSession10Container}) 레코드 발견 시 true</li>
     * </ol>
     *
     * <p>PPT 레코드 헤더 레이아웃 (8바이트, LE):
     * <pre>
     * offset 0..1 : uint16 recVer(4비트) + recInstance(12비트) — 사용 안 함
     * offset 2..3 : uint16 recType
     * offset 4..7 : uint32 recLen
     * </pre>
     */
    private static boolean hasEncryptedPptStream(DirectoryNode dn) {
        // [1] Current User 스트림 헤더 토큰 검사
        DocumentEntry currentUser = getDocumentEntry(dn, "Current User");
        // The 16-byte minimum matches the token offset 12 plus its 4 bytes.
        if (currentUser != null && currentUser.getSize() >= 16) {
            try (DocumentInputStream dis = new DocumentInputStream(currentUser)) {
                // offset 12..15: headerToken (uint32 LE)
                byte[] buf = new byte[16];
                // A short read skips the token check and moves on to the document stream scan.
                if (dis.read(buf) >= 16) {
                    long headerToken = LittleEndian.getUInt(buf, 12);
                    if (headerToken == 0xF3D1C4DFL) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // 읽기 실패 시 문서 스트림 검사로 진행
            }
        }

        // [2] PowerPoint Document 스트림 레코드 체인 스캔
        DocumentEntry ppt = getDocumentEntry(dn, "PowerPoint Document");
        if (ppt == null) return false;
        try (DocumentInputStream dis = new DocumentInputStream(ppt)) {
            byte[] hdr = new byte[8]; // recVerInst(2) + recType(2) + recLen(4)
            // 스캔 바이트 제한: 한도 초과 시 루프 종료
            int scanPos = 0;
            // Stops when the counted bytes reach 4096 or fewer than 8 bytes remain in the stream.
            while (scanPos < PPT_SCAN_LIMIT_BYTES && dis.available() >= 8) {
                if (dis.read(hdr) < 8) break;
                int recType    = LittleEndian.getShort(hdr, 2) & 0xFFFF;
                long recLenL   = LittleEndian.getUInt(hdr, 4);
                if (recType == 0x2F14) { // CryptSession10Container
                    return true;
                }
                // The cap also keeps the int cast of the length in scanPos from overflowing.
                if (recLenL > PPT_MAX_RECORD_LEN) {
                    // 비정상적으로 큰 길이 — 스캔 중단
                    break;
                }
                // 다음 레코드로 데이터 건너뜀
                scanPos += 8 + (int) recLenL;
                // Skipping recLenL bytes positions the stream at the next 8-byte record header.
                if (recLenL > 0) dis.skip(recLenL);
            }
        } catch (Exception e) {
            // 읽기 실패 시 암호화 아님으로 처리
        }
        // No CryptSession10 record in the scanned window, or a read failure, means not encrypted.
        return false;
    }
}
