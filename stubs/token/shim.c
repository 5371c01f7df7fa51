/* Stand-in for a vendor's PKCS#11 token driver (ePass 2003, ProxKey, mToken, InnaIT):
 * every call goes on to SoftHSM2, which does the token's real work; only what identifies
 * the token (manufacturer, model, serial prefix, firmware, RSA maximum key size) is changed,
 * as set by the -D flags that insert.sh builds it with. */
#define CRYPTOKI_GNU
#include <p11-kit/pkcs11.h>
#include <dlfcn.h>
#include <stdio.h>
#include <string.h>

static struct ck_function_list list;
static struct ck_function_list *softhsm;

static void set_field(unsigned char *field, size_t size, const char *text, int pad)
{
    size_t n = strlen(text) < size ? strlen(text) : size;
    if (pad) {
        memset(field, ' ', size);
    }
    memcpy(field, text, n);
}

static ck_rv_t get_token_info(ck_slot_id_t slot, struct ck_token_info *info)
{
    ck_rv_t rv = softhsm->C_GetTokenInfo(slot, info);
    if (rv != CKR_OK) {
        return rv;
    }
#ifdef MANUFACTURER
    set_field(info->manufacturer_id, sizeof info->manufacturer_id, MANUFACTURER, 1);
#endif
#ifdef MODEL
    set_field(info->model, sizeof info->model, MODEL, 1);
#endif
#ifdef SERIAL
    set_field(info->serial_number, sizeof info->serial_number, SERIAL, 0);
#endif
#ifdef FIRMWARE_MAJOR
    info->firmware_version.major = FIRMWARE_MAJOR;
    info->firmware_version.minor = FIRMWARE_MINOR;
#endif
    return CKR_OK;
}

static ck_rv_t get_mechanism_info(ck_slot_id_t slot, ck_mechanism_type_t type, struct ck_mechanism_info *info)
{
    ck_rv_t rv = softhsm->C_GetMechanismInfo(slot, type, info);
#ifdef MAX_KEY_SIZE
    if (rv == CKR_OK && type == CKM_SHA512_RSA_PKCS) {
        info->max_key_size = MAX_KEY_SIZE;
    }
#endif
    return rv;
}

/* another kind's driver in this process has already initialized SoftHSM2, which then still holds
 * the token folder as it was: start it again, so that a token put in since then is read */
static ck_rv_t initialize(void *args)
{
    ck_rv_t rv = softhsm->C_Initialize(args);
    if (rv == CKR_CRYPTOKI_ALREADY_INITIALIZED) {
        softhsm->C_Finalize(NULL);
        rv = softhsm->C_Initialize(args);
    }
    return rv;
}

ck_rv_t C_GetFunctionList(struct ck_function_list **out)
{
    if (softhsm == NULL) {
        void *library = dlopen(SOFTHSM, RTLD_NOW | RTLD_LOCAL);
        ck_rv_t (*get)(struct ck_function_list **) = library ? dlsym(library, "C_GetFunctionList") : NULL;
        if (get == NULL || get(&softhsm) != CKR_OK) {
            return CKR_GENERAL_ERROR;
        }
        list = *softhsm;
        list.C_GetTokenInfo = get_token_info;
        list.C_GetMechanismInfo = get_mechanism_info;
        list.C_Initialize = initialize;
    }
    *out = &list;
    return CKR_OK;
}

#ifdef FIPS_LEVEL
/* the vendor's self-test export that NewClass2 calls: "<FIPS level>,<model>,<serial>" */
const char *test_export(void)
{
    static char answer[128];
    struct ck_function_list *p11;
    struct ck_token_info info;
    ck_slot_id_t slots[8];
    unsigned long count = 8;
    if (C_GetFunctionList(&p11) != CKR_OK) {
        return NULL;
    }
    ck_rv_t init = softhsm->C_Initialize(NULL);
    if (p11->C_GetSlotList(1, slots, &count) != CKR_OK || count == 0 || p11->C_GetTokenInfo(slots[0], &info) != CKR_OK) {
        return NULL;
    }
    snprintf(answer, sizeof answer, "%s,%.16s,%.16s", FIPS_LEVEL, (char *) info.model, (char *) info.serial_number);
    if (init == CKR_OK) {
        p11->C_Finalize(NULL);
    }
    return answer;
}
#endif
