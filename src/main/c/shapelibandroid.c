/*
 * Native side of com.pellelio.shapelibandroid.Geojson2shp over shapelib (Debian libshp-dev):
 * writes baseName.shp/.shx/.dbf.
 * Shape type codes from Java: 0 point, 3 multipoint, 1 line, 2 polygon (all written with Z).
 * Field type codes (ShpField.getType): 0 string, 1 integer, 2 double; any other is a string.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <shapefil.h>

#define STRING_WIDTH 254

static int shp_type(jint type) {
    switch (type) {
        case 0: return SHPT_POINTZ;
        case 1: return SHPT_ARCZ;
        case 2: return SHPT_POLYGONZ;
        case 3: return SHPT_MULTIPOINTZ;
        default: return SHPT_NULL;
    }
}

/* newly allocated UTF-8 copy of a Java string (NULL for null) */
static char *utf8(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, cs);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
    out[n] = 0;
    return out;
}

static jint adapter_size(JNIEnv *env, jobject adapter) {
    if (adapter == NULL) return 0;
    jclass cls = (*env)->FindClass(env, "com/pellelio/shapelibandroid/ShpFieldsAdapter");
    return (*env)->CallIntMethod(env, adapter, (*env)->GetMethodID(env, cls, "size", "()I"));
}

static jobject adapter_get(JNIEnv *env, jobject adapter, jint i) {
    jclass cls = (*env)->FindClass(env, "com/pellelio/shapelibandroid/ShpFieldsAdapter");
    return (*env)->CallObjectMethod(env, adapter, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
}

static char *field_name(JNIEnv *env, jobject field) {
    jclass cls = (*env)->FindClass(env, "com/pellelio/shapelibandroid/ShpField");
    jstring name = (jstring) (*env)->CallObjectMethod(env, field, (*env)->GetMethodID(env, cls, "getName", "()Ljava/lang/String;"));
    return utf8(env, name);
}

static jint field_type(JNIEnv *env, jobject field) {
    jclass cls = (*env)->FindClass(env, "com/pellelio/shapelibandroid/ShpField");
    return (*env)->CallIntMethod(env, field, (*env)->GetMethodID(env, cls, "getType", "()I"));
}

static jobject field_value(JNIEnv *env, jobject field) {
    jclass cls = (*env)->FindClass(env, "com/pellelio/shapelibandroid/ShpField");
    return (*env)->CallObjectMethod(env, field, (*env)->GetMethodID(env, cls, "getValue", "()Ljava/lang/Object;"));
}

/* list of Double (or Integer) to a C array; *n gets the size */
static double *double_list(JNIEnv *env, jobject list, int *n) {
    *n = 0;
    if (list == NULL) return NULL;
    jclass listCls = (*env)->FindClass(env, "java/util/List");
    jclass numCls = (*env)->FindClass(env, "java/lang/Number");
    jmethodID size = (*env)->GetMethodID(env, listCls, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listCls, "get", "(I)Ljava/lang/Object;");
    jmethodID doubleValue = (*env)->GetMethodID(env, numCls, "doubleValue", "()D");
    *n = (*env)->CallIntMethod(env, list, size);
    double *out = calloc(*n > 0 ? *n : 1, sizeof(double));
    for (int i = 0; i < *n; i++) {
        jobject v = (*env)->CallObjectMethod(env, list, get, i);
        out[i] = v == NULL ? 0.0 : (*env)->CallDoubleMethod(env, v, doubleValue);
        (*env)->DeleteLocalRef(env, v);
    }
    return out;
}

/* writes the record's field values into the .dbf by field name; fields not in the file are skipped */
static void write_attributes(JNIEnv *env, DBFHandle dbf, int record, jobject adapter) {
    jclass numCls = (*env)->FindClass(env, "java/lang/Number");
    jclass objCls = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, objCls, "toString", "()Ljava/lang/String;");
    jint count = adapter_size(env, adapter);
    int fieldCount = DBFGetFieldCount(dbf);
    char *written = calloc(fieldCount > 0 ? fieldCount : 1, 1);
    for (jint i = 0; i < count; i++) {
        jobject field = adapter_get(env, adapter, i);
        char *name = field_name(env, field);
        int idx = name == NULL ? -1 : DBFGetFieldIndex(dbf, name);
        free(name);
        if (idx < 0) { (*env)->DeleteLocalRef(env, field); continue; }
        jobject value = field_value(env, field);
        char *text = value == NULL ? NULL : utf8(env, (jstring) (*env)->CallObjectMethod(env, value, toString));
        DBFFieldType t = DBFGetFieldInfo(dbf, idx, NULL, NULL, NULL);
        if (text == NULL) {
            DBFWriteNULLAttribute(dbf, record, idx);
        } else if (t == FTString) {
            DBFWriteStringAttribute(dbf, record, idx, text);
        } else {
            /* a number, or text read as a number; text that is no number is written as null */
            jboolean isNumber = (*env)->IsInstanceOf(env, value, numCls);
            char *end = text;
            double d = isNumber
                    ? (*env)->CallDoubleMethod(env, value, (*env)->GetMethodID(env, numCls, "doubleValue", "()D"))
                    : strtod(text, &end);
            if (!isNumber && end == text) DBFWriteNULLAttribute(dbf, record, idx);
            else if (t == FTInteger) DBFWriteIntegerAttribute(dbf, record, idx, (int) d);
            else DBFWriteDoubleAttribute(dbf, record, idx, d);
        }
        written[idx] = 1;
        free(text);
        (*env)->DeleteLocalRef(env, value);
        (*env)->DeleteLocalRef(env, field);
    }
    for (int k = 0; k < fieldCount; k++)
        if (!written[k]) DBFWriteNULLAttribute(dbf, record, k);
    free(written);
}

JNIEXPORT jboolean JNICALL Java_com_pellelio_shapelibandroid_Geojson2shp_createShapefile
        (JNIEnv *env, jclass cls, jstring baseName, jobject adapter, jint type) {
    char *base = utf8(env, baseName);
    SHPHandle shp = SHPCreate(base, shp_type(type));
    DBFHandle dbf = DBFCreate(base);
    free(base);
    if (shp == NULL || dbf == NULL) {
        if (shp) SHPClose(shp);
        if (dbf) DBFClose(dbf);
        return JNI_FALSE;
    }
    jint count = adapter_size(env, adapter);
    for (jint i = 0; i < count; i++) {
        jobject field = adapter_get(env, adapter, i);
        char *name = field_name(env, field);
        switch (field_type(env, field)) {
            case 1: DBFAddField(dbf, name, FTInteger, 10, 0); break;
            case 2: DBFAddField(dbf, name, FTDouble, 19, 8); break;
            default: DBFAddField(dbf, name, FTString, STRING_WIDTH, 0); break;
        }
        free(name);
        (*env)->DeleteLocalRef(env, field);
    }
    SHPClose(shp);
    DBFClose(dbf);
    return JNI_TRUE;
}

static jboolean write_shape(JNIEnv *env, jstring baseName, int nVertices, double *x, double *y, double *z,
                            double *m, jobject adapter, jint recordNum, int nParts, int *partStart) {
    char *base = utf8(env, baseName);
    SHPHandle shp = SHPOpen(base, "r+b");
    DBFHandle dbf = DBFOpen(base, "r+b");
    free(base);
    if (shp == NULL || dbf == NULL) {
        if (shp) SHPClose(shp);
        if (dbf) DBFClose(dbf);
        return JNI_FALSE;
    }
    int fileType;
    SHPGetInfo(shp, NULL, &fileType, NULL, NULL);
    /* a record without coordinates is a null shape */
    SHPObject *obj = nVertices == 0
            ? SHPCreateObject(SHPT_NULL, -1, 0, NULL, NULL, 0, NULL, NULL, NULL, NULL)
            : SHPCreateObject(fileType, -1, nParts, partStart, NULL, nVertices, x, y, z, m);
    if (fileType == SHPT_POLYGONZ && nVertices > 0) SHPRewindObject(shp, obj);
    int written = SHPWriteObject(shp, -1, obj);
    SHPDestroyObject(obj);
    write_attributes(env, dbf, recordNum, adapter);
    SHPClose(shp);
    DBFClose(dbf);
    return written >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pellelio_shapelibandroid_Geojson2shp_writeRecord
        (JNIEnv *env, jclass cls, jstring baseName, jobject yList, jobject xList, jobject zList, jobject mList,
         jobject adapter, jint recordNum, jint type, jint numberOfParts, jobject partStartList) {
    int ny, nx, nz, nm, np;
    double *y = double_list(env, yList, &ny);
    double *x = double_list(env, xList, &nx);
    double *z = double_list(env, zList, &nz);
    double *m = double_list(env, mList, &nm);
    double *ps = double_list(env, partStartList, &np);
    int *partStart = NULL;
    int nParts = 0;
    /* number_of_parts 0 is one part starting at 0 */
    if (numberOfParts > 0 && np > 0) {
        nParts = numberOfParts < np ? numberOfParts : np;
        partStart = malloc(nParts * sizeof(int));
        for (int i = 0; i < nParts; i++) partStart[i] = (int) ps[i];
    }
    jboolean ok = write_shape(env, baseName, nx, x, y, z, m, adapter, recordNum, nParts, partStart);
    free(y); free(x); free(z); free(m); free(ps); free(partStart);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_pellelio_shapelibandroid_Geojson2shp_writePointRecord
        (JNIEnv *env, jclass cls, jstring baseName, jdouble y, jdouble x, jdouble z, jdouble m,
         jobject adapter, jint recordNum) {
    double xs[1] = {x}, ys[1] = {y}, zs[1] = {z}, ms[1] = {m};
    return write_shape(env, baseName, 1, xs, ys, zs, ms, adapter, recordNum, 0, NULL);
}

JNIEXPORT jstring JNICALL Java_com_pellelio_shapelibandroid_Geojson2shp_test(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "shapelibandroid (shapelib)");
}
