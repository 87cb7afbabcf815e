-- Stand-in for ES's transaction logging (TM) tables in the Oracle database: the tables the TM DAOs insert into
-- (com.hp.es.tm.dao.TmDao, FraudTransactionDao, FraudTransactionMessageDao). Loaded by start.sh as user es.
set search_path to public;

-- one row per logged ES transaction (TmTransaction column names)
create table tm_transaction (
	tm_transaction_id numeric(20) primary key,
	start_date timestamp,
	response_time bigint,
	es_version varchar(255),
	app_client_id varchar(255),
	es_operation varchar(255),
	reply_sn varchar(255),
	reply_pn varchar(255),
	reply_product_line varchar(255),
	reply_country_code varchar(255),
	reply_nb_contracts integer,
	reply_nb_warranties integer,
	reply_warning_codes varchar(255),
	reply_response_code varchar(255),
	req_entitle_check_date date,
	req_proof_purchase_date date,
	req_country_code varchar(255),
	req_source_system varchar(255),
	req_care_pack_sn varchar(255),
	req_care_pack_pn varchar(255),
	req_sn varchar(255),
	req_product_id varchar(255),
	req_sparepart_number varchar(255),
	req_date_code varchar(255),
	req_service_id varchar(255),
	req_market_segment varchar(255),
	req_geo_code varchar(255),
	req_svc_agreement_id varchar(255),
	req_contract_id varchar(255),
	req_contract_id_type varchar(255),
	req_associate_cid varchar(255),
	req_associate_cid_type varchar(255),
	req_person_id varchar(255),
	req_offer_code varchar(255),
	req_product_type varchar(255),
	req_data_entry_site varchar(255),
	req_source_customer_id varchar(255),
	req_red_access_id varchar(255),
	req_mn_contract_source_doc varchar(255),
	req_red_group_sn varchar(255),
	req_customer_defined_id varchar(255),
	req_active_contracts_only boolean,
	req_active_services_only boolean,
	req_active_warranty_only boolean,
	req_include_address boolean,
	req_include_contacts boolean,
	req_include_offers boolean,
	req_include_deliverables boolean,
	req_include_modifiers boolean,
	req_include_workings boolean,
	req_include_warranty boolean,
	req_include_cats boolean,
	req_include_contracts boolean,
	req_include_service_note boolean,
	req_include_unique_offers boolean,
	req_include_unique_deliver boolean,
	req_include_ooses boolean,
	req_standalone_offers_only boolean,
	req_include_software_level_cat boolean,
	req_include_special_instr boolean,
	req_include_customer_indicator boolean,
	req_include_functional_location boolean,
	req_serviceable_products_only boolean,
	req_consumer_business_logic boolean,
	req_total_result_size bigint,
	req_chunk_size bigint,
	req_chunk_position bigint
);

-- the compliance validation (CVS) answer of a logged transaction
create table fraud_txn (
	fraud_txn_id bigserial primary key,
	tm_transaction_id numeric(20) references tm_transaction,
	es_transaction_id numeric(20),
	validation_response_code varchar(255),
	check_transaction_id varchar(255),
	serial_number varchar(255),
	product_number varchar(255)
);

-- one CVS message
create table fraud_warn_msg (
	fraud_warn_msg_id bigserial primary key,
	msg_type_code varchar(255),
	msg_identifier varchar(255),
	msg_text varchar(255)
);

-- the CVS messages of a fraud transaction
create table fraud_txn_msg (
	fraud_warn_msg_id bigint references fraud_warn_msg,
	fraud_txn_id bigint references fraud_txn,
	tm_transaction_id numeric(20) references tm_transaction,
	primary key (fraud_warn_msg_id, fraud_txn_id)
);
