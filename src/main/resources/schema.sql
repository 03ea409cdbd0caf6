-- Tuition-payment schema (MariaDB 10.11).
-- Run by spring.sql.init at every start: every statement is idempotent (IF NOT EXISTS, no DROP, no data).
-- MyBatis-Plus maps entity fields camelCase -> snake_case, so every entity field has a column here.
-- Long ids come from MyBatis-Plus ASSIGN_ID (19-digit), hence BIGINT without AUTO_INCREMENT.

-- PayOrderEntity
CREATE TABLE IF NOT EXISTS pay_order (
    id                BIGINT        NOT NULL,
    order_no          VARCHAR(32)   NULL,
    payer_identify    VARCHAR(64)   NULL,
    pay_for_identify  VARCHAR(64)   NULL,
    student_name      VARCHAR(64)   NULL,
    class_name        VARCHAR(128)  NULL,
    real_pay_amount   DECIMAL(12,2) NULL,
    now_pay_amount    DECIMAL(12,2) NULL,
    pay_order_loan    DECIMAL(12,2) NOT NULL DEFAULT 0,
    status            VARCHAR(2)    NULL,
    pay_method        VARCHAR(2)    NULL,
    pay_item          VARCHAR(128)  NULL,
    create_time       DATETIME      NULL,
    finish_time       DATETIME      NULL,
    order_notice      VARCHAR(512)  NULL,
    pay_bank          VARCHAR(128)  NULL,
    payer_name        VARCHAR(64)   NULL,
    payer_card_number VARCHAR(64)   NULL,
    pay_year          VARCHAR(32)   NULL,
    pay_detail        VARCHAR(2000) NULL,
    not_pay_detail    VARCHAR(2000) NULL,
    not_pay_size      INT           NULL,
    parent_order      VARCHAR(64)   NULL,
    is_parent         TINYINT(1)    NULL,
    except_type       VARCHAR(2)    NULL,
    dorm              VARCHAR(64)   NULL,
    serial_number     VARCHAR(64)   NULL,
    payinfo_id        BIGINT        NULL,
    txt_type          VARCHAR(2)    NULL,
    college_name      VARCHAR(128)  NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_pay_order_order_no (order_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayOrderDeleteEntity (same fields as PayOrderEntity)
CREATE TABLE IF NOT EXISTS pay_order_delete (
    id                BIGINT        NOT NULL,
    order_no          VARCHAR(32)   NULL,
    payer_identify    VARCHAR(64)   NULL,
    pay_for_identify  VARCHAR(64)   NULL,
    student_name      VARCHAR(64)   NULL,
    class_name        VARCHAR(128)  NULL,
    real_pay_amount   DECIMAL(12,2) NULL,
    now_pay_amount    DECIMAL(12,2) NULL,
    pay_order_loan    DECIMAL(12,2) NOT NULL DEFAULT 0,
    status            VARCHAR(2)    NULL,
    pay_method        VARCHAR(2)    NULL,
    pay_item          VARCHAR(128)  NULL,
    create_time       DATETIME      NULL,
    finish_time       DATETIME      NULL,
    order_notice      VARCHAR(512)  NULL,
    pay_bank          VARCHAR(128)  NULL,
    payer_name        VARCHAR(64)   NULL,
    payer_card_number VARCHAR(64)   NULL,
    pay_year          VARCHAR(32)   NULL,
    pay_detail        VARCHAR(2000) NULL,
    not_pay_detail    VARCHAR(2000) NULL,
    not_pay_size      INT           NULL,
    parent_order      VARCHAR(64)   NULL,
    is_parent         TINYINT(1)    NULL,
    except_type       VARCHAR(2)    NULL,
    dorm              VARCHAR(64)   NULL,
    serial_number     VARCHAR(64)   NULL,
    payinfo_id        BIGINT        NULL,
    txt_type          VARCHAR(2)    NULL,
    college_name      VARCHAR(128)  NULL,
    PRIMARY KEY (id),
    KEY idx_pay_order_delete_order_no (order_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayableInfoEntity (student_no is the national ID number)
CREATE TABLE IF NOT EXISTS payable_info (
    id                BIGINT        NOT NULL,
    student_no        VARCHAR(32)   NULL,
    student_name      VARCHAR(64)   NULL,
    grade             VARCHAR(16)   NULL,
    years             VARCHAR(32)   NULL,
    college_name      VARCHAR(128)  NULL,
    major_name        VARCHAR(128)  NULL,
    class_name        VARCHAR(128)  NULL,
    pay_item_type     VARCHAR(2)    NULL,
    real_pay_amount   DECIMAL(12,2) NULL,
    must_money        VARCHAR(2000) NULL,
    not_must_money    VARCHAR(2000) NULL,
    order_notice      VARCHAR(512)  NULL,
    student_campus    VARCHAR(128)  NULL,
    payment_item      VARCHAR(128)  NULL,
    pay_create_time   DATETIME      NULL,
    pay_finish_time   DATETIME      NULL,
    payable_account   VARCHAR(64)   NULL,
    pay_notice_type   VARCHAR(2)    NULL,
    card_number       VARCHAR(64)   NULL,
    pay_detail        VARCHAR(2000) NULL,
    not_pay_detail    VARCHAR(2000) NULL,
    not_pay_size      INT           NULL,
    pay_order_loan    DECIMAL(12,2) NULL,
    serial_number     VARCHAR(64)   NULL,
    payer_card_number VARCHAR(64)   NULL,
    order_no          VARCHAR(32)   NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_payable_info_student_item_years (student_no, payment_item, years)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayableInfoWaterEntity
CREATE TABLE IF NOT EXISTS payable_info_water (
    id                BIGINT        NOT NULL,
    dorm              VARCHAR(64)   NULL,
    college_name      VARCHAR(128)  NULL,
    check_info        VARCHAR(64)   NULL,
    last_electry      VARCHAR(32)   NULL,
    now_electry       VARCHAR(32)   NULL,
    now_tonnage       VARCHAR(32)   NULL,
    subsidies_tonnage VARCHAR(32)   NULL,
    pay_item_type     VARCHAR(2)    NULL,
    real_pay_amount   DECIMAL(12,2) NULL,
    pay_amount_detail VARCHAR(2000) NULL,
    pay_month         VARCHAR(32)   NULL,
    grade             VARCHAR(16)   NULL,
    order_notice      VARCHAR(512)  NULL,
    payment_item      VARCHAR(128)  NULL,
    pay_create_time   DATETIME      NULL,
    pay_finish_time   DATETIME      NULL,
    payable_account   VARCHAR(64)   NULL,
    pay_notice_type   VARCHAR(2)    NULL,
    card_number       VARCHAR(64)   NULL,
    serial_number     VARCHAR(64)   NULL,
    payer_name        VARCHAR(64)   NULL,
    payer_card_number VARCHAR(64)   NULL,
    order_no          VARCHAR(32)   NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_payable_info_water_dorm_item_month (dorm, payment_item, pay_month)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayableInfoWaterDeleteEntity (never used)
CREATE TABLE IF NOT EXISTS payable_info_water_delete (
    id                BIGINT        NOT NULL,
    dorm              VARCHAR(64)   NULL,
    college_name      VARCHAR(128)  NULL,
    check_info        VARCHAR(64)   NULL,
    last_electry      VARCHAR(32)   NULL,
    now_electry       VARCHAR(32)   NULL,
    now_tonnage       DECIMAL(12,2) NULL,
    subsidies_tonnage VARCHAR(32)   NULL,
    pay_item_type     VARCHAR(2)    NULL,
    real_pay_amount   DECIMAL(12,2) NULL,
    pay_amount_detail VARCHAR(2000) NULL,
    pay_month         VARCHAR(32)   NULL,
    grade             VARCHAR(16)   NULL,
    order_notice      VARCHAR(512)  NULL,
    payment_item      VARCHAR(128)  NULL,
    pay_create_time   DATETIME      NULL,
    pay_finish_time   DATETIME      NULL,
    payable_account   VARCHAR(64)   NULL,
    pay_notice_type   VARCHAR(2)    NULL,
    card_number       VARCHAR(64)   NULL,
    serial_number     VARCHAR(64)   NULL,
    payer_card_number VARCHAR(64)   NULL,
    order_no          VARCHAR(32)   NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- FeedbackMsgEntity
CREATE TABLE IF NOT EXISTS feedback_msg (
    id                       BIGINT        NOT NULL,
    feedback_person_identify VARCHAR(64)   NULL,
    feedback_person_name     VARCHAR(64)   NULL,
    feedback_person_phone    VARCHAR(32)   NULL,
    feedback_info            VARCHAR(2000) NULL,
    statu                    VARCHAR(2)    NULL,
    feedback_item_name       VARCHAR(128)  NULL,
    feedback_room            VARCHAR(64)   NULL,
    feedback_dispose         VARCHAR(2000) NULL,
    publish_time             DATETIME      NULL,
    handle_time              DATETIME      NULL,
    image                    VARCHAR(2000) NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- Bank (bank_type is filtered by BankController.queryBankName)
CREATE TABLE IF NOT EXISTS bank (
    id               INT          NOT NULL AUTO_INCREMENT,
    bank_name        VARCHAR(64)  NULL,
    bank_store_name  VARCHAR(128) NULL,
    bank_store_no    VARCHAR(64)  NULL,
    bank_mchid_no    VARCHAR(64)  NULL,
    bank_mchid_name  VARCHAR(128) NULL,
    open_id          VARCHAR(128) NULL,
    open_key         VARCHAR(256) NULL,
    bank_card_number VARCHAR(64)  NULL,
    to_unit          VARCHAR(128) NULL,
    bank_type        VARCHAR(2)   NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- BankDetail
CREATE TABLE IF NOT EXISTS bank_detail (
    id               VARCHAR(32)   NOT NULL,
    bank_name        VARCHAR(64)   NULL,
    bank_store_name  VARCHAR(128)  NULL,
    bank_store_no    VARCHAR(64)   NULL,
    bank_mchid_no    VARCHAR(64)   NULL,
    bank_mchid_name  VARCHAR(128)  NULL,
    open_id          VARCHAR(128)  NULL,
    open_key         VARCHAR(256)  NULL,
    bank_card_number VARCHAR(64)   NULL,
    to_unit          VARCHAR(128)  NULL,
    bank_detail_str  VARCHAR(2000) NULL,
    item_name        VARCHAR(128)  NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- BankItemDetail (bank_detail_str: fee names routed to that bank, e.g. a/b)
CREATE TABLE IF NOT EXISTS bank_item_detail (
    id              BIGINT        NOT NULL,
    item_name       VARCHAR(128)  NULL,
    bank_id         INT           NULL,
    bank_detail_str VARCHAR(2000) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_bank_item_detail_item_bank (item_name, bank_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- DormBuild
CREATE TABLE IF NOT EXISTS dorm_build (
    build_id   INT         NOT NULL AUTO_INCREMENT,
    build_name VARCHAR(64) NULL,
    PRIMARY KEY (build_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- DormFloor
CREATE TABLE IF NOT EXISTS dorm_floor (
    floor_id   INT         NOT NULL AUTO_INCREMENT,
    floor_name VARCHAR(64) NULL,
    build_id   VARCHAR(16) NULL,
    PRIMARY KEY (floor_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- DormRoom
CREATE TABLE IF NOT EXISTS dorm_room (
    room_id   INT         NOT NULL AUTO_INCREMENT,
    room_name VARCHAR(64) NULL,
    floor_id  VARCHAR(16) NULL,
    build_id  VARCHAR(16) NULL,
    PRIMARY KEY (room_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayItem (item_grade: JSON array of grades, e.g. ["1","2"]; the counters are numeric text)
CREATE TABLE IF NOT EXISTS pay_item (
    item_id        INT          NOT NULL AUTO_INCREMENT,
    item_name      VARCHAR(128) NULL,
    item_status    VARCHAR(2)   NULL,
    item_grade     VARCHAR(255) NULL,
    item_ask       TINYINT(1)   NOT NULL DEFAULT 0,
    item_except    TINYINT(1)   NOT NULL DEFAULT 0,
    item_ask_day   VARCHAR(8)   NOT NULL DEFAULT '7',
    item_ask_count VARCHAR(8)   NOT NULL DEFAULT '2',
    request_count  VARCHAR(8)   NOT NULL DEFAULT '0',
    PRIMARY KEY (item_id),
    UNIQUE KEY uk_pay_item_item_name (item_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayItemDetail
CREATE TABLE IF NOT EXISTS pay_item_detail (
    id          INT          NOT NULL AUTO_INCREMENT,
    detail_name VARCHAR(128) NULL,
    detail_code VARCHAR(64)  NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_pay_item_detail_detail_name (detail_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayDetailBank (field bId is the id column; never saved)
CREATE TABLE IF NOT EXISTS pay_detail_bank (
    id        INT           NOT NULL AUTO_INCREMENT,
    item_name VARCHAR(128)  NULL,
    ccb_str   VARCHAR(2000) NULL,
    rcb_str   VARCHAR(2000) NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- AdminInfoEntity (password is a BCrypt hash)
CREATE TABLE IF NOT EXISTS admin_info (
    id        BIGINT       NOT NULL,
    user_name VARCHAR(64)  NULL,
    password  VARCHAR(100) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_admin_info_user_name (user_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- EnablePayLimitByGradeEntity (enable_pay: '1' / '2')
CREATE TABLE IF NOT EXISTS enable_pay_limit_by_grade (
    id         BIGINT     NOT NULL,
    grade      INT        NULL,
    enable_pay VARCHAR(2) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_enable_pay_limit_by_grade_grade (grade)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- PayMethodSettingEntity (at most one row with is_current_pay = '1')
CREATE TABLE IF NOT EXISTS pay_method_setting (
    id             BIGINT     NOT NULL,
    pay_method     VARCHAR(2) NULL,
    is_current_pay VARCHAR(2) NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- SchoolUser (filled from WeiXiao get-org-users)
CREATE TABLE IF NOT EXISTS school_user (
    id          BIGINT      NOT NULL,
    card_number VARCHAR(64) NULL,
    student_no  VARCHAR(64) NULL,
    name        VARCHAR(64) NULL,
    id_card     VARCHAR(32) NULL,
    PRIMARY KEY (id),
    KEY idx_school_user_card_number (card_number),
    KEY idx_school_user_id_card (id_card)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
