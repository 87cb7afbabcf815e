-- Stands in for ES's ODS Oracle database (packages es and sn_access): the tables, the views that give
-- the cursor columns ES's readers read (com.hp.es.service.contractEntitlement.db.*ResultSetReader,
-- serviceNotes.DbServiceNoteManager), and the PL/pgSQL functions ES calls with the same parameters.
-- Loaded by start.sh as user es into database esdb.
-- Cursor columns come back in lower case; the JDBC driver finds them by the upper-case names ES uses.
-- Y/N flags are char(1) 'Y'/'N'. Keys are varchar (no blank padding: ES matches keys across cursors).

create schema es;
create schema sn_access;

-- ---------------------------------------------------------------- tables

-- a contract: one or more obligation headers; ES makes one reply contract per portfolio key
-- (G: svc_agreement_id, S: oos_group_id + data_entry_site, care pack: hp_care_pack_serial_number)
create table es.contract (
	contract_id                  varchar(20) primary key,
	svc_agreement_id             varchar(20),
	portfolio_flag               char(1) not null check (portfolio_flag in ('G', 'S', 'C')),
	data_entry_site              varchar(10),
	hp_care_pack_serial_number   varchar(20),
	oos_group_id                 varchar(20),
	product_ship_to_country_code varchar(2),
	red_access_id                varchar(20),
	red_group_serial_no          varchar(20),
	red_contract_id              varchar(20),
	functional_location          varchar(30),
	mn_contract_source_doc       varchar(20),
	customer_defined_id          varchar(30),
	special_handling             char(1) not null default 'N',
	cdo_publish_date             timestamp
);

create table es.obligation_header (
	source_obligation_id      varchar(20) primary key,
	contract_id               varchar(20) not null references es.contract,
	obligation_type           varchar(10),
	ccrn                      varchar(20),
	channel_profile           varchar(10),
	channel_relationship      varchar(10),
	cust_purchase_order       varchar(35),
	delivery_block            varchar(2),
	originating_order         varchar(20),
	sw_service_level_category varchar(10),
	special_instructions      varchar(100),
	header_start_date         date not null,
	header_end_date           date
);

-- a service item of an obligation header: the offer
create table es.service (
	source_obligation_id       varchar(20) references es.obligation_header,
	item                       varchar(6),
	associated_pkg_item        varchar(6),
	offer_code                 varchar(20) not null,
	offer_description          varchar(80),
	svc_product_type           varchar(4),
	svc_product_line           varchar(4),
	stand_alone_offer          char(1) not null default 'Y',
	incident_based_offer       char(1) not null default 'N',
	service_quantity           integer not null default 1,
	available_quantity         integer not null default 1,
	wty_start_date_eligibility char(1),
	primary key (source_obligation_id, item)
);

create table es.service_modifier (
	source_obligation_id varchar(20),
	item                 varchar(6),
	mod_name             varchar(30),
	mod_desc             varchar(80),
	mod_value            varchar(30),
	primary key (source_obligation_id, item, mod_name),
	foreign key (source_obligation_id, item) references es.service
);

create table es.deliverable (
	source_obligation_id varchar(20),
	item                 varchar(6),
	dlv_name             varchar(80),
	dlv_code             varchar(20),
	dlv_value            varchar(30),
	available_quantity   integer not null default 0,
	deliverable_quantity integer not null default 0,
	primary key (source_obligation_id, item, dlv_name, dlv_code),
	foreign key (source_obligation_id, item) references es.service
);

create table es.deliverable_modifier (
	source_obligation_id varchar(20),
	item                 varchar(6),
	dlv_name             varchar(80),
	dlv_code             varchar(20),
	mod_name             varchar(30),
	mod_desc             varchar(80),
	mod_value            varchar(30),
	red_value2           varchar(30),
	primary key (source_obligation_id, item, dlv_name, dlv_code, mod_name),
	foreign key (source_obligation_id, item, dlv_name, dlv_code) references es.deliverable
);

-- an object of service (the unit a service applies to)
create table es.oos (
	oos_key                  varchar(20) primary key,
	oos_type                 varchar(10),
	oos_group_id             varchar(20),
	product_id               varchar(20),
	product_description      varchar(80),
	product_line_code        varchar(4),
	product_line_description varchar(80),
	ship_to_country          varchar(2),
	sales_order_number       varchar(20),
	warranty_start_date      date
);

create table es.serial_number (
	oos_key       varchar(20) references es.oos,
	serial_number varchar(30),
	primary key (oos_key, serial_number)
);

create table es.applies_to (
	source_obligation_id varchar(20),
	item                 varchar(6),
	oos_key              varchar(20) references es.oos,
	start_date           date,
	end_date             date,
	delivery_block       varchar(2),
	status               varchar(1) not null default 'A',
	pc_entity            varchar(10),
	pc_sub_entity        varchar(10),
	pc_department        varchar(10),
	pc_workforce         varchar(10),
	primary key (source_obligation_id, item, oos_key),
	foreign key (source_obligation_id, item) references es.service
);

create table es.location (
	source_customer_id    varchar(20) primary key,
	city                  varchar(40),
	fmt_address_line_1    varchar(60),
	fmt_address_line_2    varchar(60),
	fmt_address_line_3    varchar(60),
	fmt_address_line_4    varchar(60),
	fmt_address_line_5    varchar(60),
	geographic_area       varchar(40),
	iso_country_code      varchar(2),
	postal_code           varchar(10),
	site_business_name_1  varchar(60),
	site_business_name_2  varchar(60),
	site_business_name_3  varchar(60),
	site_business_name_4  varchar(60),
	street_1              varchar(60),
	street_2              varchar(60),
	external_psp_id       varchar(20)
);

-- roles: SoldTo, SWShipTo, ProductShipTo, PSP, OrderingParty
create table es.obligation_header_address (
	source_obligation_id varchar(20) references es.obligation_header,
	source_customer_id   varchar(20) references es.location,
	role                 varchar(20),
	primary key (source_obligation_id, role, source_customer_id)
);

-- roles: SWShipTo, ProductShipTo
create table es.oos_address (
	oos_key            varchar(20) references es.oos,
	source_customer_id varchar(20) references es.location,
	role               varchar(20),
	primary key (oos_key, role, source_customer_id)
);

create table es.contact (
	source_person_id varchar(20) primary key,
	full_name        varchar(80)
);

create table es.contact_communication (
	source_person_id varchar(20) references es.contact,
	comm_type        varchar(5) check (comm_type in ('EMAIL', 'PHONE', 'FAX')),
	comm_value       varchar(80),
	primary key (source_person_id, comm_type)
);

-- roles: SystemMgr, SWShipTo, HWShipTo, Admin, Orderer
create table es.obligation_header_contact (
	source_obligation_id varchar(20) references es.obligation_header,
	source_person_id     varchar(20) references es.contact,
	role                 varchar(20),
	primary key (source_obligation_id, role, source_person_id)
);

-- roles: SWShipTo, HWShipTo, SystemMgr
create table es.oos_contact (
	oos_key          varchar(20) references es.oos,
	source_person_id varchar(20) references es.contact,
	role             varchar(20),
	primary key (oos_key, role, source_person_id)
);

create table sn_access.service_note (
	service_note_number   varchar(20) primary key,
	description           varchar(200),
	recommended_action    varchar(200),
	service_note_category varchar(40),
	expiry_date           date
);

-- the units of a product a service note is for; a blank range means all units
create table sn_access.service_note_range (
	service_note_number varchar(20) references sn_access.service_note,
	product_id          varchar(20) not null,
	start_serial_number varchar(30),
	end_serial_number   varchar(30)
);

-- ---------------------------------------------------------------- lookups

-- every identifier an obligation header can be found by, with its type (the request's identifier type,
-- compared ignoring case)
create view es.obligation_identifier as
	select oh.source_obligation_id, t.identifier_type, t.identifier
	from es.obligation_header oh join es.contract c using (contract_id)
	cross join lateral (values
		('SvcAgreementID', c.svc_agreement_id),
		('HPCarePackSerialNumber', c.hp_care_pack_serial_number),
		('RedAccessID', c.red_access_id),
		('RedGroupSerialNo', c.red_group_serial_no),
		('RedContractID', c.red_contract_id),
		('FunctionalLocation', c.functional_location),
		('CustomerDefinedID', c.customer_defined_id)) t (identifier_type, identifier)
	where t.identifier is not null
	union all
	select source_obligation_id, 'SourceCustomerID', source_customer_id from es.obligation_header_address
	union all
	select source_obligation_id, 'PersonID', source_person_id from es.obligation_header_contact
	union all
	select t.source_obligation_id, 'SerialNumber', s.serial_number
	from es.applies_to t join es.serial_number s using (oos_key);

-- true when the obligation header is found by the identifier (of the type, if one is given)
create function es.has_identifier(p_obligation_id text, p_identifier text, p_identifier_type text) returns boolean
language sql stable as $$
	select exists (select 1 from es.obligation_identifier i
		where i.source_obligation_id = p_obligation_id and i.identifier = p_identifier
		and (coalesce(p_identifier_type, '') = '' or lower(i.identifier_type) = lower(p_identifier_type)))
$$;

-- 'Y' when the period holds the day (no end: open), else 'N'
create function es.active_yn(p_start date, p_end date, p_day date) returns char
language sql immutable as $$
	select case when p_start <= p_day and (p_end is null or p_end >= p_day) then 'Y' else 'N' end
$$;

-- ---------------------------------------------------------------- cursor columns
-- (the reader of each cursor is named; *_active_* columns are added per call, they depend on the check date)

-- ObligationHeaderResultSetReader (+ oh_active_obligation)
create view es.oh_cursor as
	select oh.source_obligation_id         as oh_source_obligation_id,
	       c.svc_agreement_id              as oh_svc_agreement_id,
	       c.portfolio_flag                as oh_portfolio_flag,
	       c.data_entry_site               as oh_data_entry_site,
	       c.hp_care_pack_serial_number    as oh_hp_care_pack_serial_number,
	       c.oos_group_id                  as oh_oos_group_id,
	       c.product_ship_to_country_code  as oh_product_ship_to_country_code,
	       c.cdo_publish_date              as oh_cdo_publish_date,
	       c.special_handling              as oh_special_handling,
	       oh.obligation_type              as oh_obligation_type,
	       oh.ccrn                         as oh_ccrn,
	       oh.channel_profile              as oh_channel_profile,
	       oh.channel_relationship         as oh_channel_relationship,
	       oh.cust_purchase_order          as oh_cust_purchase_order,
	       oh.delivery_block               as oh_delivery_block,
	       oh.originating_order            as oh_originating_order,
	       oh.sw_service_level_category    as oh_sw_service_level_category,
	       oh.special_instructions         as oh_special_instructions,
	       oh.header_start_date            as oh_header_start_date,
	       oh.header_end_date              as oh_header_end_date
	from es.obligation_header oh join es.contract c using (contract_id);

-- ServiceResultSetReader
create view es.service_cursor as
	select source_obligation_id       as srv_source_obligation_id,
	       item                       as srv_item,
	       associated_pkg_item        as srv_associated_pkg_item,
	       offer_code                 as srv_offer_code,
	       offer_description          as srv_offer_description,
	       svc_product_type           as srv_product_type,
	       svc_product_line           as srv_product_line,
	       stand_alone_offer          as srv_stand_alone_offer,
	       incident_based_offer       as srv_incident_based_offer,
	       service_quantity           as srv_service_quantity,
	       available_quantity         as srv_available_quantity,
	       wty_start_date_eligibility as srv_wty_start_date_eligibility
	from es.service;

-- SvcModifierResultSetReader
create view es.svc_modifier_cursor as
	select source_obligation_id as smod_source_obligation_id,
	       item                 as smod_svc_item,
	       mod_name             as smod_name,
	       mod_desc             as smod_desc,
	       mod_value            as smod_value
	from es.service_modifier;

-- DeliverableResultSetReader
create view es.deliverable_cursor as
	select source_obligation_id as dlv_source_obligation_id,
	       item                 as dlv_svc_item,
	       dlv_name             as dlv_name,
	       dlv_code             as dlv_code,
	       dlv_value            as dlv_value,
	       available_quantity   as dlv_available_quantity,
	       deliverable_quantity as dlv_deliverable_quantity
	from es.deliverable;

-- DlvModifierResultSetReader
create view es.dlv_modifier_cursor as
	select source_obligation_id as dmod_source_obligation_id,
	       item                 as dmod_svc_item,
	       dlv_name             as dmod_dlv_name,
	       dlv_code             as dmod_dlv_code,
	       mod_name             as dmod_name,
	       mod_desc             as dmod_desc,
	       mod_value            as dmod_value,
	       red_value2           as dmod_red_value2
	from es.deliverable_modifier;

-- AppliesToResultSetReader (+ at_active_applies_to)
create view es.applies_to_cursor as
	select source_obligation_id as at_source_obligation_id,
	       item                 as at_svc_item,
	       oos_key              as at_oos_key,
	       start_date           as at_start_date,
	       end_date             as at_end_date,
	       delivery_block       as at_delivery_block,
	       status               as at_status,
	       pc_entity            as at_pc_entity,
	       pc_sub_entity        as at_pc_sub_entity,
	       pc_department        as at_pc_department,
	       pc_workforce         as at_pc_workforce
	from es.applies_to;

-- OOSResultSetReader
create view es.oos_cursor as
	select oos_key                  as oos_key,
	       oos_type                 as oos_type,
	       oos_group_id             as oos_group_id,
	       product_id               as oos_product_id,
	       product_description      as oos_product_description,
	       product_line_code        as oos_product_line_code,
	       product_line_description as oos_product_line_description,
	       ship_to_country          as oos_ship_to_country,
	       sales_order_number       as oos_sales_order_number,
	       warranty_start_date      as oos_warranty_start_date
	from es.oos;

-- SerialNumberResultSetReader
create view es.serial_number_cursor as
	select oos_key as sn_oos_key, serial_number as sn_serial_number from es.serial_number;

-- LocationResultSetReader
create view es.address_cursor as
	select source_customer_id   as adr_source_customer_id,
	       city                 as adr_city,
	       fmt_address_line_1   as adr_fmt_address_line_1,
	       fmt_address_line_2   as adr_fmt_address_line_2,
	       fmt_address_line_3   as adr_fmt_address_line_3,
	       fmt_address_line_4   as adr_fmt_address_line_4,
	       fmt_address_line_5   as adr_fmt_address_line_5,
	       geographic_area      as adr_geographic_area,
	       iso_country_code     as adr_iso_country_code,
	       postal_code          as adr_postal_code,
	       site_business_name_1 as adr_site_business_name_1,
	       site_business_name_2 as adr_site_business_name_2,
	       site_business_name_3 as adr_site_business_name_3,
	       site_business_name_4 as adr_site_business_name_4,
	       street_1             as adr_street_1,
	       street_2             as adr_street_2,
	       external_psp_id      as adr_external_psp_id
	from es.location;

-- ContractLocationResultSetReader
create view es.oh_address_cursor as
	select source_obligation_id as ohar_source_obligation_id,
	       source_customer_id   as ohar_source_customer_id,
	       role                 as ohar_role
	from es.obligation_header_address;

-- OOSLocationResultSetReader
create view es.oos_address_cursor as
	select oos_key as oar_oos_key, source_customer_id as oar_source_customer_id, role as oar_role
	from es.oos_address;

-- ContactsResultSetReader
create view es.contact_cursor as
	select source_person_id as cnt_source_person_id, full_name as cnt_full_name from es.contact;

-- ContractContactResultSetReader
create view es.oh_contact_cursor as
	select source_obligation_id as ohcr_source_obligation_id,
	       source_person_id     as ohcr_source_person_id,
	       role                 as ohcr_role
	from es.obligation_header_contact;

-- OOSContactResultSetReader
create view es.oos_contact_cursor as
	select oos_key as ocr_oos_key, source_person_id as ocr_source_person_id, role as ocr_role
	from es.oos_contact;

-- ContactCommunicationResultSetReader (ccomm_type: EMAIL, PHONE or FAX)
create view es.contact_comm_cursor as
	select source_person_id as ccomm_source_person_id, comm_type as ccomm_type, comm_value as ccomm_value
	from es.contact_communication;

-- ServiceProductTypeResultSetReader
create view es.svc_product_type_cursor as
	select distinct source_obligation_id as svc_source_obligation_id, svc_product_type as svc_product_type
	from es.service
	where svc_product_type is not null;

-- ---------------------------------------------------------------- functions

-- es.get_contract_entitlement: the obligation headers found by identifier (and type), narrowed by the
-- other inputs (blank/null ones do not narrow), with their children. Check date: today when null.
-- Active flags 'Y': obligation headers / services (an applies-to) active on the check date only;
-- standalone 'Y': standalone offers only; filter_oos_by_country 'Y': OOSes shipped to the country only;
-- portfolio filter: the portfolio flags to return; psg_unit_search is not used here. The detail level
-- (OutputDetails.toDbString(), e.g. "CONTRACT|OOS|ADDRESS|CONTACT|OFFER|DELIVERABLE|MODIFIER|UNIQUED|UNIQUEO|")
-- decides which cursors have rows: OFFER/UNIQUEO services and applies-to, DELIVERABLE/UNIQUED
-- deliverables, MODIFIER modifiers, OOS the OOSes with serial numbers and roles, ADDRESS addresses,
-- CONTACT contacts with communications; obligation headers, their roles and service product types always.
-- Parameters: 1-19 in; 20 error code (0); cursors: 21 obligation headers (es.oh_cursor + oh_active_obligation),
-- 22 services, 23 service modifiers, 24 deliverables, 25 deliverable modifiers, 26 applies-to
-- (+ at_active_applies_to), 27 OOS, 28 serial numbers, 29 addresses, 30 obligation header address roles,
-- 31 OOS address roles, 32 contacts, 33 obligation header contact roles, 34 OOS contact roles,
-- 35 contact communications, 36 service product types.
create function es.get_contract_entitlement(
	p_identifier text, p_identifier_type text, p_data_entry_site text, p_product_id text, p_serial_number text,
	p_source_customer_id text, p_red_access_id text, p_red_group_serial_no text, p_mn_contract_source_doc text,
	p_ship_to_country_code text, p_customer_defined_id text, p_check_date date, p_active_contracts_only text,
	p_active_services_only text, p_standalone_offers_only text, p_detail_level text, p_filter_oos_by_country text,
	p_psg_unit_search text, p_portfolio_filter text,
	out p_error integer,
	out c_oh refcursor, out c_service refcursor, out c_svc_modifier refcursor, out c_deliverable refcursor,
	out c_dlv_modifier refcursor, out c_applies_to refcursor, out c_oos refcursor, out c_serial_number refcursor,
	out c_address refcursor, out c_oh_address refcursor, out c_oos_address refcursor, out c_contact refcursor,
	out c_oh_contact refcursor, out c_oos_contact refcursor, out c_contact_comm refcursor,
	out c_svc_product_type refcursor)
language plpgsql stable as $$
declare
	v_day date := coalesce(p_check_date, current_date);
	v_detail text := '|' || coalesce(p_detail_level, 'CONTRACT|');
	v_offers boolean := v_detail like '%|OFFER|%' or v_detail like '%|UNIQUEO|%';
	v_deliverables boolean := v_detail like '%|DELIVERABLE|%' or v_detail like '%|UNIQUED|%';
	v_modifiers boolean := v_detail like '%|MODIFIER|%';
	v_ooses boolean := v_detail like '%|OOS|%';
	v_addresses boolean := v_detail like '%|ADDRESS|%';
	v_contacts boolean := v_detail like '%|CONTACT|%';
	v_ohs text[];
	v_services text[];
	v_oos text[];
	v_customers text[];
	v_persons text[];
begin
	p_error := 0;
	select coalesce(array_agg(oh.source_obligation_id), '{}') into v_ohs
	from es.obligation_header oh join es.contract c using (contract_id)
	where (coalesce(p_identifier, '') <> '' or coalesce(p_serial_number, '') <> '')
	  and (coalesce(p_identifier, '') = '' or es.has_identifier(oh.source_obligation_id, p_identifier, p_identifier_type))
	  and (coalesce(p_data_entry_site, '') = '' or c.data_entry_site = p_data_entry_site)
	  and (coalesce(p_red_access_id, '') = '' or c.red_access_id = p_red_access_id)
	  and (coalesce(p_red_group_serial_no, '') = '' or c.red_group_serial_no = p_red_group_serial_no)
	  and (coalesce(p_mn_contract_source_doc, '') = '' or c.mn_contract_source_doc = p_mn_contract_source_doc)
	  and (coalesce(p_customer_defined_id, '') = '' or c.customer_defined_id = p_customer_defined_id)
	  and (coalesce(p_ship_to_country_code, '') = '' or c.product_ship_to_country_code is null
	       or c.product_ship_to_country_code = p_ship_to_country_code)
	  and (coalesce(p_portfolio_filter, '') = '' or position(c.portfolio_flag in p_portfolio_filter) > 0)
	  and (p_active_contracts_only is distinct from 'Y' or es.active_yn(oh.header_start_date, oh.header_end_date, v_day) = 'Y')
	  and (coalesce(p_source_customer_id, '') = '' or exists (select 1 from es.obligation_header_address a
	       where a.source_obligation_id = oh.source_obligation_id and a.source_customer_id = p_source_customer_id))
	  and (coalesce(p_product_id, '') = '' and coalesce(p_serial_number, '') = '' or exists (
	       select 1 from es.applies_to t join es.oos o using (oos_key)
	       where t.source_obligation_id = oh.source_obligation_id
	         and (coalesce(p_product_id, '') = '' or o.product_id = p_product_id)
	         and (coalesce(p_serial_number, '') = '' or exists (select 1 from es.serial_number s
	              where s.oos_key = o.oos_key and s.serial_number = p_serial_number))));

	select coalesce(array_agg(s.source_obligation_id || '|' || s.item), '{}') into v_services
	from es.service s
	where s.source_obligation_id = any (v_ohs)
	  and (p_standalone_offers_only is distinct from 'Y' or s.stand_alone_offer = 'Y')
	  and (p_active_services_only is distinct from 'Y' or exists (select 1 from es.applies_to t
	       where t.source_obligation_id = s.source_obligation_id and t.item = s.item
	         and es.active_yn(t.start_date, t.end_date, v_day) = 'Y'));

	select coalesce(array_agg(distinct t.oos_key), '{}') into v_oos
	from es.applies_to t join es.oos o using (oos_key)
	where t.source_obligation_id || '|' || t.item = any (v_services)
	  and (p_filter_oos_by_country is distinct from 'Y' or coalesce(p_ship_to_country_code, '') = ''
	       or o.ship_to_country = p_ship_to_country_code);

	select coalesce(array_agg(distinct x.id), '{}') into v_customers from (
		select source_customer_id from es.obligation_header_address where source_obligation_id = any (v_ohs)
		union select source_customer_id from es.oos_address where oos_key = any (v_oos)) x (id);
	select coalesce(array_agg(distinct x.id), '{}') into v_persons from (
		select source_person_id from es.obligation_header_contact where source_obligation_id = any (v_ohs)
		union select source_person_id from es.oos_contact where oos_key = any (v_oos)) x (id);

	open c_oh for select v.*, es.active_yn(v.oh_header_start_date, v.oh_header_end_date, v_day) as oh_active_obligation
		from es.oh_cursor v where v.oh_source_obligation_id = any (v_ohs) order by 1;
	open c_service for select * from es.service_cursor
		where v_offers and srv_source_obligation_id || '|' || srv_item = any (v_services) order by 1, 2;
	open c_svc_modifier for select * from es.svc_modifier_cursor
		where v_modifiers and smod_source_obligation_id || '|' || smod_svc_item = any (v_services) order by 1, 2, 3;
	open c_deliverable for select * from es.deliverable_cursor
		where v_deliverables and dlv_source_obligation_id || '|' || dlv_svc_item = any (v_services) order by 1, 2, 3, 4;
	open c_dlv_modifier for select * from es.dlv_modifier_cursor
		where v_modifiers and dmod_source_obligation_id || '|' || dmod_svc_item = any (v_services) order by 1, 2, 3, 4, 5;
	open c_applies_to for select v.*, es.active_yn(v.at_start_date, v.at_end_date, v_day) as at_active_applies_to
		from es.applies_to_cursor v
		where v_offers and v.at_source_obligation_id || '|' || v.at_svc_item = any (v_services)
		  and v.at_oos_key = any (v_oos) order by 1, 2, 3;
	open c_oos for select * from es.oos_cursor where v_ooses and oos_key = any (v_oos) order by 1;
	open c_serial_number for select * from es.serial_number_cursor where v_ooses and sn_oos_key = any (v_oos) order by 1, 2;
	open c_address for select * from es.address_cursor
		where v_addresses and adr_source_customer_id = any (v_customers) order by 1;
	open c_oh_address for select * from es.oh_address_cursor where ohar_source_obligation_id = any (v_ohs) order by 1, 3, 2;
	open c_oos_address for select * from es.oos_address_cursor where v_ooses and oar_oos_key = any (v_oos) order by 1, 3, 2;
	open c_contact for select * from es.contact_cursor where v_contacts and cnt_source_person_id = any (v_persons) order by 1;
	open c_oh_contact for select * from es.oh_contact_cursor where ohcr_source_obligation_id = any (v_ohs) order by 1, 3, 2;
	open c_oos_contact for select * from es.oos_contact_cursor where v_ooses and ocr_oos_key = any (v_oos) order by 1, 3, 2;
	open c_contact_comm for select * from es.contact_comm_cursor
		where v_contacts and ccomm_source_person_id = any (v_persons) order by 1, 2;
	open c_svc_product_type for select * from es.svc_product_type_cursor
		where svc_source_obligation_id = any (v_ohs) order by 1, 2;
end $$;

-- es.get_associated_contracts: the contracts linked to the identifier (of the type, if one is given)
-- and/or to one of the persons (contact list "P1;P2", contact roles), of the country if one is given,
-- active today only when active_contracts_only = 'Y'; ordered by contract, chunked: chunk_position is
-- the 1-based position of the first contract (below 1: 1), chunk_size the most contracts (below 1: all).
-- Parameters: 1 identifier, 2 identifier type, 3 contact list, 4 country, 5 active contracts only,
-- 6 chunk size, 7 chunk position; 8 error code (0), 9 total result size (contracts found),
-- 10 current chunk size (contracts returned); cursors: 11 obligation headers (es.oh_cursor +
-- oh_active_obligation), 12 service product types, 13 obligation header address roles,
-- 14 obligation header contact roles.
create function es.get_associated_contracts(
	p_identifier text, p_identifier_type text, p_contact_list text, p_ship_to_country_code text,
	p_active_contracts_only text, p_chunk_size integer, p_chunk_position integer,
	out p_error integer, out p_total_result_size integer, out p_current_chunk_size integer,
	out c_oh refcursor, out c_svc_product_type refcursor, out c_oh_address refcursor, out c_oh_contact refcursor)
language plpgsql stable as $$
declare
	v_day date := current_date;
	v_persons text[] := array_remove(string_to_array(coalesce(p_contact_list, ''), ';'), '');
	v_found text[];
	v_contracts text[];
	v_first integer := greatest(coalesce(p_chunk_position, 1), 1);
	v_ohs text[];
begin
	p_error := 0;
	-- obligation headers found, as "contract|obligation header"
	select coalesce(array_agg(oh.contract_id || '|' || oh.source_obligation_id), '{}') into v_found
	from es.obligation_header oh join es.contract c using (contract_id)
	where (coalesce(p_identifier, '') <> '' or cardinality(v_persons) > 0)
	  and (coalesce(p_identifier, '') = '' or es.has_identifier(oh.source_obligation_id, p_identifier, p_identifier_type))
	  and (cardinality(v_persons) = 0 or exists (select 1 from es.obligation_header_contact r
	       where r.source_obligation_id = oh.source_obligation_id and r.source_person_id = any (v_persons)))
	  and (coalesce(p_ship_to_country_code, '') = '' or c.product_ship_to_country_code is null
	       or c.product_ship_to_country_code = p_ship_to_country_code)
	  and (p_active_contracts_only is distinct from 'Y' or es.active_yn(oh.header_start_date, oh.header_end_date, v_day) = 'Y');

	select coalesce(array_agg(x.id order by x.id), '{}') into v_contracts
	from (select distinct split_part(f, '|', 1) from unnest(v_found) f) x (id);
	p_total_result_size := cardinality(v_contracts);
	if coalesce(p_chunk_size, 0) > 0 then
		v_contracts := v_contracts[v_first : v_first + p_chunk_size - 1];
	else
		v_contracts := v_contracts[v_first : p_total_result_size];
	end if;
	p_current_chunk_size := cardinality(v_contracts);
	select coalesce(array_agg(split_part(f, '|', 2)), '{}') into v_ohs
	from unnest(v_found) f where split_part(f, '|', 1) = any (v_contracts);

	open c_oh for select v.*, es.active_yn(v.oh_header_start_date, v.oh_header_end_date, v_day) as oh_active_obligation
		from es.oh_cursor v where v.oh_source_obligation_id = any (v_ohs) order by 1;
	open c_svc_product_type for select * from es.svc_product_type_cursor
		where svc_source_obligation_id = any (v_ohs) order by 1, 2;
	open c_oh_address for select * from es.oh_address_cursor where ohar_source_obligation_id = any (v_ohs) order by 1, 3, 2;
	open c_oh_contact for select * from es.oh_contact_cursor where ohcr_source_obligation_id = any (v_ohs) order by 1, 3, 2;
end $$;

-- es.get_pa_entitlement_6: the Print Advantage view of the contracts found by identifier (of the type,
-- if one is given) and of the country if one is given: all their services, applies-to and OOSes.
-- Parameters: 1 identifier, 2 identifier type, 3 country; 4 error code (0); cursors: 5 obligation
-- headers (es.oh_cursor + oh_active_obligation, today), 6 services, 7 applies-to (+ at_active_applies_to),
-- 8 OOS, 9 service product types.
create function es.get_pa_entitlement_6(
	p_identifier text, p_identifier_type text, p_iso_country_code text,
	out p_error integer, out c_oh refcursor, out c_service refcursor, out c_applies_to refcursor,
	out c_oos refcursor, out c_svc_product_type refcursor)
language plpgsql stable as $$
declare
	v_day date := current_date;
	v_ohs text[];
begin
	p_error := 0;
	select coalesce(array_agg(oh.source_obligation_id), '{}') into v_ohs
	from es.obligation_header oh join es.contract c using (contract_id)
	where coalesce(p_identifier, '') <> ''
	  and es.has_identifier(oh.source_obligation_id, p_identifier, p_identifier_type)
	  and (coalesce(p_iso_country_code, '') = '' or c.product_ship_to_country_code is null
	       or c.product_ship_to_country_code = p_iso_country_code);

	open c_oh for select v.*, es.active_yn(v.oh_header_start_date, v.oh_header_end_date, v_day) as oh_active_obligation
		from es.oh_cursor v where v.oh_source_obligation_id = any (v_ohs) order by 1;
	open c_service for select * from es.service_cursor where srv_source_obligation_id = any (v_ohs) order by 1, 2;
	open c_applies_to for select v.*, es.active_yn(v.at_start_date, v.at_end_date, v_day) as at_active_applies_to
		from es.applies_to_cursor v where v.at_source_obligation_id = any (v_ohs) order by 1, 2, 3;
	open c_oos for select * from es.oos_cursor where oos_key in (select oos_key from es.applies_to
		where source_obligation_id = any (v_ohs)) order by 1;
	open c_svc_product_type for select * from es.svc_product_type_cursor
		where svc_source_obligation_id = any (v_ohs) order by 1, 2;
end $$;

-- sn_access.get_service_notes: the service notes for a product (ES filters the serial ranges itself).
-- Parameters: 1 product id; cursors: 2 service notes (SERVICE_NOTE_NUMBER, DESCRIPTION,
-- RECOMMENDED_ACTION, SERVICE_NOTE_CATEGORY, EXPIRY_DATE), 3 their serial number ranges for the product
-- (SERVICE_NOTE_NUMBER, START_SERIAL_NUMBER, END_SERIAL_NUMBER).
create function sn_access.get_service_notes(p_product_id text, out c_notes refcursor, out c_ranges refcursor)
language plpgsql stable as $$
begin
	open c_notes for select n.service_note_number, n.description, n.recommended_action, n.service_note_category,
		n.expiry_date
		from sn_access.service_note n
		where n.service_note_number in (select r.service_note_number from sn_access.service_note_range r
			where upper(r.product_id) = upper(p_product_id))
		order by 1;
	open c_ranges for select r.service_note_number, r.start_serial_number, r.end_serial_number
		from sn_access.service_note_range r
		where upper(r.product_id) = upper(p_product_id) order by 1, 2, 3;
end $$;

-- ---------------------------------------------------------------- combined entitlement: SKU to KMAT

-- the KMAT (configurable material) of a SKU product number
create table es.sku_kmat (
	sku varchar(40) primary key,
	kmat varchar(40) not null
);

-- es.sku_kmat_conversion (DbSkuKmatManager): parameter 1 the SKU; 2 (out) its KMAT, null if it has none.
create function es.sku_kmat_conversion(p_sku text, out p_kmat text)
language sql stable as $$
	select kmat from es.sku_kmat where sku = upper(trim(p_sku));
$$;
